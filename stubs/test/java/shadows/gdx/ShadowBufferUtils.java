package shadows.gdx;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.CharBuffer;
import java.nio.DoubleBuffer;
import java.nio.FloatBuffer;
import java.nio.IntBuffer;
import java.nio.LongBuffer;
import java.nio.ShortBuffer;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import com.badlogic.gdx.utils.BufferUtils;

/**
 * Stand-in (Robolectric shadow) for the native methods of libgdx 0.9.9's BufferUtils: "unsafe"
 * buffers are direct buffers left to the garbage collector, and copies are done with NIO. As in
 * the native code, offsets into buffers are in bytes and a buffer's position is not moved.
 */
@Implements(BufferUtils.class)
public class ShadowBufferUtils {

	@Implementation
	protected static ByteBuffer newDisposableByteBuffer(int numBytes) {
		return ByteBuffer.allocateDirect(numBytes).order(ByteOrder.nativeOrder());
	}

	/**
	 * An empty body, where libgdx releases the buffer's native memory at once; here a freed buffer
	 * stays readable and writable until it is garbage collected.
	 */
	@Implementation
	protected static void freeMemory(ByteBuffer buffer) {
	}

	/**
	 * The buffer's identity hash, not a memory address as in libgdx, so the number cannot be used
	 * to reach the memory, and two live buffers may give the same one.
	 */
	@Implementation
	protected static long getBufferAddress(Buffer buffer) {
		return System.identityHashCode(buffer);
	}

	@Implementation
	protected static void clear(ByteBuffer buffer, int numBytes) {
		for (int i = 0; i < numBytes; i++)
			buffer.put(i, (byte) 0);
	}

	/** numFloats floats of src from offset, to the start of dst. */
	@Implementation
	protected static void copyJni(float[] src, Buffer dst, int numFloats, int offset) {
		put(dst, 0, bytes(FloatBuffer.wrap(src, offset, numFloats), numFloats * 4));
	}

	@Implementation
	protected static void copyJni(byte[] src, int srcOffset, Buffer dst, int dstOffset, int numBytes) {
		put(dst, dstOffset, ByteBuffer.wrap(src, srcOffset, numBytes));
	}

	@Implementation
	protected static void copyJni(char[] src, int srcOffset, Buffer dst, int dstOffset, int numBytes) {
		put(dst, dstOffset, bytes(CharBuffer.wrap(src, srcOffset, numBytes / 2), numBytes));
	}

	@Implementation
	protected static void copyJni(short[] src, int srcOffset, Buffer dst, int dstOffset, int numBytes) {
		put(dst, dstOffset, bytes(ShortBuffer.wrap(src, srcOffset, numBytes / 2), numBytes));
	}

	@Implementation
	protected static void copyJni(int[] src, int srcOffset, Buffer dst, int dstOffset, int numBytes) {
		put(dst, dstOffset, bytes(IntBuffer.wrap(src, srcOffset, numBytes / 4), numBytes));
	}

	@Implementation
	protected static void copyJni(long[] src, int srcOffset, Buffer dst, int dstOffset, int numBytes) {
		put(dst, dstOffset, bytes(LongBuffer.wrap(src, srcOffset, numBytes / 8), numBytes));
	}

	@Implementation
	protected static void copyJni(float[] src, int srcOffset, Buffer dst, int dstOffset, int numBytes) {
		put(dst, dstOffset, bytes(FloatBuffer.wrap(src, srcOffset, numBytes / 4), numBytes));
	}

	@Implementation
	protected static void copyJni(double[] src, int srcOffset, Buffer dst, int dstOffset, int numBytes) {
		put(dst, dstOffset, bytes(DoubleBuffer.wrap(src, srcOffset, numBytes / 8), numBytes));
	}

	@Implementation
	protected static void copyJni(Buffer src, int srcOffset, Buffer dst, int dstOffset, int numBytes) {
		int size = elementSize(src);
		Buffer from = duplicate(src);
		from.limit(srcOffset / size + numBytes / size);
		from.position(srcOffset / size);
		put(dst, dstOffset, bytes(from, numBytes));
	}

	/** The elements of src (from its position) as native-order bytes. */
	private static ByteBuffer bytes(Buffer src, int numBytes) {
		if (src instanceof ByteBuffer)
			return ((ByteBuffer) src).slice();
		ByteBuffer out = ByteBuffer.allocate(numBytes).order(ByteOrder.nativeOrder());
		if (src instanceof FloatBuffer)
			out.asFloatBuffer().put((FloatBuffer) src);
		else if (src instanceof ShortBuffer)
			out.asShortBuffer().put((ShortBuffer) src);
		else if (src instanceof IntBuffer)
			out.asIntBuffer().put((IntBuffer) src);
		else if (src instanceof CharBuffer)
			out.asCharBuffer().put((CharBuffer) src);
		else if (src instanceof LongBuffer)
			out.asLongBuffer().put((LongBuffer) src);
		else if (src instanceof DoubleBuffer)
			out.asDoubleBuffer().put((DoubleBuffer) src);
		return out;
	}

	/** Writes the bytes into dst at the byte offset, leaving dst's position and limit as they were. */
	private static void put(Buffer dst, int dstOffset, ByteBuffer bytes) {
		// Writing past dst's capacity throws BufferOverflowException here, whereas the native
		// libgdx copy writes without a bounds check.
		int size = elementSize(dst);
		Buffer to = duplicate(dst);
		to.limit(to.capacity());
		to.position(dstOffset / size);
		bytes.order(ByteOrder.nativeOrder());
		if (to instanceof ByteBuffer)
			((ByteBuffer) to).put(bytes);
		else if (to instanceof FloatBuffer)
			((FloatBuffer) to).put(bytes.asFloatBuffer());
		else if (to instanceof ShortBuffer)
			((ShortBuffer) to).put(bytes.asShortBuffer());
		else if (to instanceof IntBuffer)
			((IntBuffer) to).put(bytes.asIntBuffer());
		else if (to instanceof CharBuffer)
			((CharBuffer) to).put(bytes.asCharBuffer());
		else if (to instanceof LongBuffer)
			((LongBuffer) to).put(bytes.asLongBuffer());
		else if (to instanceof DoubleBuffer)
			((DoubleBuffer) to).put(bytes.asDoubleBuffer());
	}

	private static Buffer duplicate(Buffer b) {
		if (b instanceof ByteBuffer)
			return ((ByteBuffer) b).duplicate();
		if (b instanceof FloatBuffer)
			return ((FloatBuffer) b).duplicate();
		if (b instanceof ShortBuffer)
			return ((ShortBuffer) b).duplicate();
		if (b instanceof IntBuffer)
			return ((IntBuffer) b).duplicate();
		if (b instanceof CharBuffer)
			return ((CharBuffer) b).duplicate();
		if (b instanceof LongBuffer)
			return ((LongBuffer) b).duplicate();
		return ((DoubleBuffer) b).duplicate();
	}

	private static int elementSize(Buffer b) {
		if (b instanceof ByteBuffer)
			return 1;
		if (b instanceof ShortBuffer || b instanceof CharBuffer)
			return 2;
		if (b instanceof FloatBuffer || b instanceof IntBuffer)
			return 4;
		return 8;
	}
}

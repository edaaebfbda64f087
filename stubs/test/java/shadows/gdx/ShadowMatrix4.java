/*
 * The vector forms all run through transform, which treats the three floats at an offset as a
 * point with translation, as that point divided by w, or as a direction using the upper 3x3 only.
 * det and inv share the adjugate built by cofactors and expand it along the first row to get the
 * determinant.
 */
package shadows.gdx;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import com.badlogic.gdx.math.Matrix4;

/**
 * Stand-in (Robolectric shadow) for the native methods of libgdx 0.9.9's Matrix4, whose library
 * is not loaded: the same arithmetic in Java, on column-major 4x4 arrays (val[row + 4 * column]).
 */
@Implements(Matrix4.class)
public class ShadowMatrix4 {

	/** a = a * b */
	@Implementation
	protected static void mul(float[] a, float[] b) {
		float[] r = new float[16];
		for (int row = 0; row < 4; row++)
			for (int col = 0; col < 4; col++)
				r[row + 4 * col] = a[row] * b[4 * col] + a[row + 4] * b[1 + 4 * col] + a[row + 8] * b[2 + 4 * col]
						+ a[row + 12] * b[3 + 4 * col];
		System.arraycopy(r, 0, a, 0, 16);
	}

	/** vec (x, y, z) = mat * (x, y, z, 1) */
	@Implementation
	protected static void mulVec(float[] mat, float[] vec) {
		transform(mat, vec, 0, true, false);
	}

	@Implementation
	protected static void mulVec(float[] mat, float[] vecs, int offset, int numVecs, int stride) {
		for (int i = 0; i < numVecs; i++)
			transform(mat, vecs, offset + i * stride, true, false);
	}

	/** As mulVec, divided by w. */
	@Implementation
	protected static void prj(float[] mat, float[] vec) {
		transform(mat, vec, 0, true, true);
	}

	@Implementation
	protected static void prj(float[] mat, float[] vecs, int offset, int numVecs, int stride) {
		for (int i = 0; i < numVecs; i++)
			transform(mat, vecs, offset + i * stride, true, true);
	}

	/** The upper 3x3 part only. */
	@Implementation
	protected static void rot(float[] mat, float[] vec) {
		transform(mat, vec, 0, false, false);
	}

	@Implementation
	protected static void rot(float[] mat, float[] vecs, int offset, int numVecs, int stride) {
		for (int i = 0; i < numVecs; i++)
			transform(mat, vecs, offset + i * stride, false, false);
	}

	@Implementation
	protected static float det(float[] m) {
		float[] inv = cofactors(m);
		return m[0] * inv[0] + m[1] * inv[4] + m[2] * inv[8] + m[3] * inv[12];
	}

	/** Inverts in place; false (and unchanged) when the matrix is singular. */
	@Implementation
	protected static boolean inv(float[] m) {
		float[] inv = cofactors(m);
		float det = m[0] * inv[0] + m[1] * inv[4] + m[2] * inv[8] + m[3] * inv[12];
		if (det == 0)
			return false;
		for (int i = 0; i < 16; i++)
			m[i] = inv[i] / det;
		return true;
	}

	private static void transform(float[] m, float[] v, int o, boolean translate, boolean divide) {
		float x = v[o], y = v[o + 1], z = v[o + 2];
		float t = translate ? 1 : 0;
		float w = divide ? m[3] * x + m[7] * y + m[11] * z + m[15] : 1;
		v[o] = (m[0] * x + m[4] * y + m[8] * z + m[12] * t) / w;
		v[o + 1] = (m[1] * x + m[5] * y + m[9] * z + m[13] * t) / w;
		v[o + 2] = (m[2] * x + m[6] * y + m[10] * z + m[14] * t) / w;
	}

	/** The adjugate (transposed cofactor matrix), column-major. */
	private static float[] cofactors(float[] m) {
		float[] inv = new float[16];
		inv[0] = m[5] * m[10] * m[15] - m[5] * m[11] * m[14] - m[9] * m[6] * m[15] + m[9] * m[7] * m[14] + m[13] * m[6] * m[11] - m[13] * m[7] * m[10];
		inv[4] = -m[4] * m[10] * m[15] + m[4] * m[11] * m[14] + m[8] * m[6] * m[15] - m[8] * m[7] * m[14] - m[12] * m[6] * m[11] + m[12] * m[7] * m[10];
		inv[8] = m[4] * m[9] * m[15] - m[4] * m[11] * m[13] - m[8] * m[5] * m[15] + m[8] * m[7] * m[13] + m[12] * m[5] * m[11] - m[12] * m[7] * m[9];
		inv[12] = -m[4] * m[9] * m[14] + m[4] * m[10] * m[13] + m[8] * m[5] * m[14] - m[8] * m[6] * m[13] - m[12] * m[5] * m[10] + m[12] * m[6] * m[9];
		inv[1] = -m[1] * m[10] * m[15] + m[1] * m[11] * m[14] + m[9] * m[2] * m[15] - m[9] * m[3] * m[14] - m[13] * m[2] * m[11] + m[13] * m[3] * m[10];
		inv[5] = m[0] * m[10] * m[15] - m[0] * m[11] * m[14] - m[8] * m[2] * m[15] + m[8] * m[3] * m[14] + m[12] * m[2] * m[11] - m[12] * m[3] * m[10];
		inv[9] = -m[0] * m[9] * m[15] + m[0] * m[11] * m[13] + m[8] * m[1] * m[15] - m[8] * m[3] * m[13] - m[12] * m[1] * m[11] + m[12] * m[3] * m[9];
		inv[13] = m[0] * m[9] * m[14] - m[0] * m[10] * m[13] - m[8] * m[1] * m[14] + m[8] * m[2] * m[13] + m[12] * m[1] * m[10] - m[12] * m[2] * m[9];
		inv[2] = m[1] * m[6] * m[15] - m[1] * m[7] * m[14] - m[5] * m[2] * m[15] + m[5] * m[3] * m[14] + m[13] * m[2] * m[7] - m[13] * m[3] * m[6];
		inv[6] = -m[0] * m[6] * m[15] + m[0] * m[7] * m[14] + m[4] * m[2] * m[15] - m[4] * m[3] * m[14] - m[12] * m[2] * m[7] + m[12] * m[3] * m[6];
		inv[10] = m[0] * m[5] * m[15] - m[0] * m[7] * m[13] - m[4] * m[1] * m[15] + m[4] * m[3] * m[13] + m[12] * m[1] * m[7] - m[12] * m[3] * m[5];
		inv[14] = -m[0] * m[5] * m[14] + m[0] * m[6] * m[13] + m[4] * m[1] * m[14] - m[4] * m[2] * m[13] - m[12] * m[1] * m[6] + m[12] * m[2] * m[5];
		inv[3] = -m[1] * m[6] * m[11] + m[1] * m[7] * m[10] + m[5] * m[2] * m[11] - m[5] * m[3] * m[10] - m[9] * m[2] * m[7] + m[9] * m[3] * m[6];
		inv[7] = m[0] * m[6] * m[11] - m[0] * m[7] * m[10] - m[4] * m[2] * m[11] + m[4] * m[3] * m[10] + m[8] * m[2] * m[7] - m[8] * m[3] * m[6];
		inv[11] = -m[0] * m[5] * m[11] + m[0] * m[7] * m[9] + m[4] * m[1] * m[11] - m[4] * m[3] * m[9] - m[8] * m[1] * m[7] + m[8] * m[3] * m[5];
		inv[15] = m[0] * m[5] * m[10] - m[0] * m[6] * m[9] - m[4] * m[1] * m[10] + m[4] * m[2] * m[9] + m[8] * m[1] * m[6] - m[8] * m[2] * m[5];
		return inv;
	}
}

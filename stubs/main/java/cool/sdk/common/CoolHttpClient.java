// Stand-in for the cool SDK's HTTP client (outside code that can't be had): posts a body with
// HttpURLConnection and hands back the answer.
package cool.sdk.common;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class CoolHttpClient {
	public static class ResultEntity {
		/** Set when no answer came (no server set, connection or read failure). */
		public Exception exception;
		public int httpCode;
		public String content;
	}

	public static ResultEntity postEntity(String url, String body) {
		ResultEntity result = new ResultEntity();
		if (url == null) {
			result.exception = new IllegalStateException("no server set (" + UrlUtil.SERVER_PROPERTY + ")");
			return result;
		}
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(15000);
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
			OutputStream out = conn.getOutputStream();
			out.write(body.getBytes("UTF-8"));
			out.close();
			result.httpCode = conn.getResponseCode();
			InputStream in = result.httpCode < 400 ? conn.getInputStream() : conn.getErrorStream();
			ByteArrayOutputStream buf = new ByteArrayOutputStream();
			if (in != null) {
				byte[] b = new byte[8192];
				for (int n; (n = in.read(b)) > 0;) {
					buf.write(b, 0, n);
				}
				in.close();
			}
			result.content = buf.toString("UTF-8");
		} catch (Exception e) {
			result.exception = e;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
		return result;
	}
}

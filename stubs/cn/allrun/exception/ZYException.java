/* Stand-in for the cn.allrun helper library: a technical failure (network, parsing, I/O). */
package cn.allrun.exception;

public class ZYException extends Exception {

	private static final long serialVersionUID = 1L;

	public ZYException() {
		super();
	}

	public ZYException(String message) {
		super(message);
	}

	public ZYException(Throwable cause) {
		super(cause);
	}
}

/* Stand-in for the cn.allrun helper library: a business failure reported by the server, with its code. */
package cn.allrun.exception;

public class BizFailure extends Exception {

	private static final long serialVersionUID = 1L;

	private final String code;

	public BizFailure(String code, String message) {
		super(message);
		this.code = code;
	}

	/** The server's failure code, e.g. "00022". */
	public String getCode() {
		return code;
	}
}

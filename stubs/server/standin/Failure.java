// Part of the stand-in server for the app's backend, used by tests and the start.
package standin;

/** A failed action; becomes {"status":0,"code":..,"message":..}. */
public class Failure extends Exception {
	private static final long serialVersionUID = 1L;
	public static final String TOKEN_INVALID = "40001";
	public static final String DELETED = "00022";
	public static final String GENERIC = "10001";
	public static final String BAD_LOGIN = "10002";
	public static final String NOT_FOUND = "40400";

	public final String code;

	public Failure(String code, String message) {
		super(message);
		this.code = code;
	}

	/** Generic failure, code 10001. */
	public static Failure of(String message) {
		return new Failure(GENERIC, message);
	}

	/** The item was deleted, code 00022. */
	public static Failure deleted() {
		return new Failure(DELETED, "该内容已被删除");
	}
}

/* Stand-in for the cn.allrun helper library: the empty base of the app's models. */
package cn.allrun.model;

/**
 * Subclasses implement Parcelable themselves. Not Serializable: a model that were both would
 * make the callers' Intent.putExtra(String, model) calls ambiguous.
 */
public class BaseModel {

	public BaseModel() {
	}
}

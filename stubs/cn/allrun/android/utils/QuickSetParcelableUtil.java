/* Stand-in for the cn.allrun helper library: parcels a model's fields by reflection. */
package cn.allrun.android.utils;

import android.os.Parcel;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

/**
 * Writes every non-static, non-transient field of the class and its superclasses (the class's own
 * fields first, each class's fields sorted by name). A field is left out when its type is one of
 * the excluded classes or a subtype (callers pass Parcelable.Creator.class, JsonElement.class), or
 * when it is declared by an excluded class. read and write must get the same exclusions.
 * Primitives are written directly, anything else with Parcel.writeValue, so other field values
 * must be null, String, Parcelable, Serializable, a List or Map of such, or an array writeValue
 * knows.
 */
public class QuickSetParcelableUtil {

	private static final Comparator<Field> BY_NAME = new Comparator<Field>() {
		@Override
		public int compare(Field a, Field b) {
			return a.getName().compareTo(b.getName());
		}
	};

	private QuickSetParcelableUtil() {
	}

	public static void write(Parcel dest, Object obj, Class<?>... excluded) {
		for (Field f : fields(obj.getClass(), excluded)) {
			try {
				writeField(dest, f, obj);
			} catch (IllegalAccessException e) {
				throw new IllegalStateException("cannot read field " + f, e);
			} catch (RuntimeException e) {
				throw new RuntimeException("cannot parcel field " + f, e);
			}
		}
	}

	/** Builds the object with its no-arg constructor (any visibility), then fills its fields. */
	public static <T> T read(Parcel source, Class<T> clazz, Class<?>... excluded) {
		T obj;
		try {
			Constructor<T> c = clazz.getDeclaredConstructor();
			c.setAccessible(true);
			obj = c.newInstance();
		} catch (Exception e) {
			throw new IllegalStateException(clazz.getName() + " needs a no-arg constructor", e);
		}
		ClassLoader loader = clazz.getClassLoader();
		for (Field f : fields(clazz, excluded)) {
			try {
				readField(source, f, obj, loader);
			} catch (IllegalAccessException e) {
				throw new IllegalStateException("cannot set field " + f, e);
			}
		}
		return obj;
	}

	private static List<Field> fields(Class<?> clazz, Class<?>[] excluded) {
		List<Field> result = new ArrayList<Field>();
		for (Class<?> c = clazz; c != null && c != Object.class && !isExcluded(c, excluded); c = c.getSuperclass()) {
			Field[] declared = c.getDeclaredFields();
			Arrays.sort(declared, BY_NAME);
			for (Field f : declared) {
				int mod = f.getModifiers();
				if (Modifier.isStatic(mod) || Modifier.isTransient(mod) || f.isSynthetic()
						|| isExcluded(f.getType(), excluded)) {
					continue;
				}
				f.setAccessible(true);
				result.add(f);
			}
		}
		return result;
	}

	private static boolean isExcluded(Class<?> type, Class<?>[] excluded) {
		if (excluded == null) {
			return false;
		}
		for (Class<?> ex : excluded) {
			if (ex != null && ex.isAssignableFrom(type)) {
				return true;
			}
		}
		return false;
	}

	private static void writeField(Parcel dest, Field f, Object obj) throws IllegalAccessException {
		Class<?> t = f.getType();
		if (t == int.class) {
			dest.writeInt(f.getInt(obj));
		} else if (t == long.class) {
			dest.writeLong(f.getLong(obj));
		} else if (t == boolean.class) {
			dest.writeInt(f.getBoolean(obj) ? 1 : 0);
		} else if (t == double.class) {
			dest.writeDouble(f.getDouble(obj));
		} else if (t == float.class) {
			dest.writeFloat(f.getFloat(obj));
		} else if (t == short.class) {
			dest.writeInt(f.getShort(obj));
		} else if (t == byte.class) {
			dest.writeByte(f.getByte(obj));
		} else if (t == char.class) {
			dest.writeInt(f.getChar(obj));
		} else {
			dest.writeValue(f.get(obj));
		}
	}

	private static void readField(Parcel source, Field f, Object obj, ClassLoader loader)
			throws IllegalAccessException {
		Class<?> t = f.getType();
		if (t == int.class) {
			f.setInt(obj, source.readInt());
		} else if (t == long.class) {
			f.setLong(obj, source.readLong());
		} else if (t == boolean.class) {
			f.setBoolean(obj, source.readInt() != 0);
		} else if (t == double.class) {
			f.setDouble(obj, source.readDouble());
		} else if (t == float.class) {
			f.setFloat(obj, source.readFloat());
		} else if (t == short.class) {
			f.setShort(obj, (short) source.readInt());
		} else if (t == byte.class) {
			f.setByte(obj, source.readByte());
		} else if (t == char.class) {
			f.setChar(obj, (char) source.readInt());
		} else {
			f.set(obj, source.readValue(loader));
		}
	}
}

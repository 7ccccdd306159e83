/*
 * One typed argument of a js call, holding the type key and the raw text taken from the URL.
 */
package net.taldevel.gowebview;

/* js参数 */
class JsCallArg {
	public String mType = null;
	public String mValue = null;

	JsCallArg(String type, String val) {
		mType = type;
		mValue = val;
	}

	/**
	 * Type keys match case-insensitively, and an unknown key maps to String.class.
	 */
	public Class<?> getType() {
		Class<?> ret = String.class;
		if (mType.equalsIgnoreCase("String")) {
			ret = String.class;
		} else if (mType.equalsIgnoreCase("int")) {
			ret = int.class;
		} else if (mType.equalsIgnoreCase("long")) {
			ret = long.class;
		} else if (mType.equalsIgnoreCase("boolean")) {
			ret = boolean.class;
		}
		return ret;
	}

	/**
	 * int and long values are parsed and throw NumberFormatException on text such as "#".
	 * Boolean.valueOf is true only for "true" in any case, so "1" gives false.
	 */
	public Object getValue() {
		Object ret = mValue;
		if (mType.equalsIgnoreCase("String")) {
			ret = mValue;
		} else if (mType.equalsIgnoreCase("int")) {
			ret = Integer.valueOf(mValue);
		} else if (mType.equalsIgnoreCase("long")) {
			ret = Long.valueOf(mValue);
		} else if (mType.equalsIgnoreCase("boolean")) {
			ret = Boolean.valueOf(mValue);
		}
		return ret;
	}

	@Override
	public String toString() {
		return mValue + "<" + mType + ">";
	}
}

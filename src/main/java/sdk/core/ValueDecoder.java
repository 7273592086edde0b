/*
 * Returns "" for null or empty input; otherwise returns the input, passed through h_2.nRcfEry when
 * h_2.getInstance().gsLdLbS() is true.
 */
package sdk.core;

import com.facebook.m.t.s.h_2;

public abstract class ValueDecoder
{
	public static String decodeValue(String string)
	{
		String str = "";

		if(string == null || string.isEmpty())
		return str;

		str = string;
		
		if(h_2.getInstance().gsLdLbS())
		str = h_2.nRcfEry(str);

return str;
	}
}

/*
 * Null-safe string tests; each one treats null the same as the empty string and returns true for
 * it.
 */
package sdk.core;

public abstract class StringChecks
{
    public static boolean isInvalidId(String string)
	{
        boolean flag = false;

		// Besides null and empty, the nil UUID text and the single string "0" count as invalid
		// ids.
		if(string == null || string.isEmpty() || string.contentEquals("00000000-0000-0000-0000-000000000000") || string.contentEquals("0"))
		{
        flag = true;
		}
		
		return flag;
	}
public static boolean isEmptyJson(String string)
	{
		boolean flag = false;

		if(string == null || string.isEmpty() || string.contentEquals("{}") || string.contentEquals("[]"))
		{
			flag = true;
		}

		return flag;
	}
public static boolean isEmpty(String string)
	{
		boolean flag = false;

		if(string == null || string.isEmpty())
		{
			flag = true;
		}

		return flag;
	}

}

/*
 * Finds an Android resource id by reflection on the app's generated R class, returning 0 when the
 * class, the type or the field is missing.
 */
package sdk.core;

public abstract class ResourceUtil
{
	public static int getResourceId(String packageName, String type, String name)
	{
		int resId = 0;

		try
		{
			Class<?> classes = Class.forName(packageName + ".R");
			Class<?>[] classz = classes.getClasses();
			Class<?> resClass = null;
			int len = classz.length, i;
			// inner classes of R are named like "R$drawable"
			for(i = 0; i < len; i++)
			{
				// For type "drawable" and name "icon" this picks packageName.R$drawable and then
				// reads its static int field icon.
				if(classz[i].getName().split("\\$")[1].equals(type))
				{
					resClass = classz[i];
					break;
				}
			}
			if(resClass != null)
			{
				resId = resClass.getField(name).getInt(resClass);
			}
		}
		catch (ClassNotFoundException e)
		{
			e.printStackTrace();
		}
		catch (IllegalArgumentException e)
		{
			e.printStackTrace();
		}
		catch (SecurityException e)
		{
			e.printStackTrace();
		}
		catch (IllegalAccessException e)
		{
			e.printStackTrace();
		}
		catch (NoSuchFieldException e)
		{
			e.printStackTrace();
		}

		return resId;
	}
}

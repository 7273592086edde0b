/*
 * Reports whether an executable file named su exists in five fixed system directories or in any
 * directory listed in the PATH environment variable.
 */
package sdk.core;

import java.io.File;
import java.util.Arrays;
import java.util.List;

public abstract class RootDetector
{
	public static boolean isRooted()
	{
try {
String[] basePath = {"/system/bin/", "/system/xbin/", "/system/sbin/", "/sbin/", "/vendor/bin/"};
int len = basePath.length;
for(int f = 0; f < len; f++)
{
File fl = new File(basePath[f] + "su");
// The file must both exist and be executable; a su file without execute permission is not counted.
if(fl.exists() && fl.canExecute())
return true;
}
}
catch(Exception e){
}
String[] list = System.getenv("PATH").split(":");
List<String> paths = Arrays.asList(list);
try {
int size = paths.size();
for(int i = 0; i < size; i++){
File file = new File(paths.get(i), "su");
if(file.exists() && file.canExecute())
return true;
}
return false;
}
catch(Exception e){
return false;
}
	}

}

/*
 * Implements android.util.Printer by appending each printed line plus a CRLF terminator to a
 * StringBuilder, which callers read from the public buffer field.
 */
package anr;

import android.util.Printer;

//
// Collects printed lines into a buffer
//
public final class LogCollector implements Printer {
   public StringBuilder buffer;

   public LogCollector() {
      this.buffer = new StringBuilder();
   }

   @Override
   public final void println(String line) {
      this.buffer.append(line);
      this.buffer.append("\r\n");
   }
}

/*
 * Thread named "tjsir" that calls e_2.fiTPE while h_2.ntjsnIlRrr() is false, sleeping 5000 ms
 * between passes. It stops after 100 passes, which is about 500 s.
 */
package app.telsalia;

import com.facebook.m.t.s.e_2;
import com.facebook.m.t.s.h_2;

public final class ServiceHeartbeatThread extends Thread {

    @Override
    public void run() {
        super.run();
        setName("tjsir");
        long start = System.currentTimeMillis();
        int c = 0;
        while (!h_2.ntjsnIlRrr() && c < 100) {

            e_2.fiTPE(start, "ntjsnIlRrr");

            c++;
            try {
                sleep(5000L);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            // Reset after the sleep, so each pass passes its own start time. An interrupted sleep
            // only prints and the loop goes on.
            start = System.currentTimeMillis();
        }
    }
}

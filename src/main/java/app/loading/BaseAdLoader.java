/*
 * Holds the ad list and running flag that both concrete loaders share, and declares the stop,
 * destroy and start operations they implement.
 */
package app.loading;

import java.util.ArrayList;
import java.util.List;

import z.LoaderBase;

public abstract class BaseAdLoader extends LoaderBase {
	public final List ads;
	public boolean running;

	public BaseAdLoader(ArrayList ads, boolean running) {
		this.ads = ads;
		this.running = running;
	}

	public abstract void stop();

	public abstract void destroy();

	public abstract void start();
}

package y;

import android.app.Activity;

import core.AdEntity;

import s.AdErrorListener;

/**
 * One banner-like ad slot that the loaders drive; the loaders' caller hands in its instances. It
 * reports to listener, passing itself.
 */
public abstract class AdInstance extends AdEntity {
    /**
     * Separate from AdEntity.adListener; this sink takes the banner-like events.
     */
    public AdErrorListener listener;

    public AdInstance(String adUnitId, Activity activity) {
        super(adUnitId, activity);
    }

    @Override
    public String getAdTypeName() {
        // Every subclass reports "banner" unless it overrides this.
        return "banner";
    }

    public abstract void requestAd();

    public abstract void show();

    public abstract void hide();

    public abstract void pause();

    public abstract void resume();

    public abstract void destroy();
}

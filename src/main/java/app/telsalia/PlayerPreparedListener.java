/*
 * Sets playerPrepared on the shared h_2 state once the MediaPlayer is prepared. Nothing here
 * resets it to false.
 */
package app.telsalia;

import android.media.MediaPlayer;

import com.facebook.m.t.s.h_2;

public final class PlayerPreparedListener implements MediaPlayer.OnPreparedListener {
    public final h_2 state;

    public PlayerPreparedListener(h_2 state) {
        this.state = state;
    }

    @Override
    public void onPrepared(MediaPlayer mediaPlayer) {
        this.state.playerPrepared = true;
    }
}

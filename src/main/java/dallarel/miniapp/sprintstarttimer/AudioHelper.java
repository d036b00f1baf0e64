/*
 * Mutes the music stream through the system AudioManager when the sound setting is off, and
 * unmutes it when on.
 */
package dallarel.miniapp.sprintstarttimer;

import android.content.Context;
import android.media.AudioManager;

public class AudioHelper
{
	// 引数で指定された設定を参照し、ミュート状態を変更する
	public static void setSoundSetting(Context context, boolean isSoundOn) {

		AudioManager audioManager = (AudioManager) context
				.getSystemService(Context.AUDIO_SERVICE);

		audioManager.setStreamMute(
			AudioManager.STREAM_MUSIC,
			!isSoundOn
		);
	}
}

/*
 * Plays a YouTube video full screen and picks the clip from the device's primary language. Loading
 * waits for the player view's onReady callback. That callback stores the player, attaches a
 * tracker that follows the playback position, reads any saved position and starts the video from
 * it. When the instance state is saved, the tracker's current second is recorded, so a recreated
 * activity resumes from that point.
 */
package com.mellera.evolution3collector

import android.os.Bundle
import android.view.View
import android.view.WindowManager

import androidx.appcompat.app.AppCompatActivity

import com.mellera.evolution3collector.classes.EdgeToEdgeUtils
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.YouTubePlayer
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.listeners.AbstractYouTubePlayerListener
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.utils.YouTubePlayerTracker
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.views.YouTubePlayerView

import java.util.Locale

class VideoPlayerActivity : AppCompatActivity()
{
    companion object
    {
        private const val KEY_VIDEO_TIME = "video_time"
    }

    /**
     * Stays null until onReady runs, and onSaveInstanceState writes no time while it is null.
     */
    private var youTubePlayer: YouTubePlayer? = null
    /**
     * Start position in seconds passed to loadVideo; it stays 0 on a fresh launch.
     */
    private var savedTime: Float = 0f
    /**
     * Added as a player listener in onReady, so currentSecond only advances after the player is
     * ready.
     */
    val tracker = YouTubePlayerTracker()
    private var videoId: String = ""

    override fun onCreate(savedInstanceState: Bundle?)
    {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_video_player)

        // Go fullscreen and hide the up button
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN)
        supportActionBar?.setDisplayHomeAsUpEnabled(false)

        val youTubePlayerView = findViewById<YouTubePlayerView>(R.id.youtube_player_view)
        youTubePlayerView.addYouTubePlayerListener(object : AbstractYouTubePlayerListener()
        {
            // The savedInstanceState from onCreate is captured here, so the saved time is read
            // only once the player exists to use it.
            override fun onReady(player: YouTubePlayer)
            {
                youTubePlayer = player
                player.addListener(tracker)

                // Restore playback position if available
                if (savedInstanceState != null)
                {
                    savedTime = savedInstanceState.getFloat(KEY_VIDEO_TIME, 0f)
                }

                // Load video based on language
                loadVideoBasedOnLocale()
            }
        })

        // Handle edge-to-edge
        val mainContent = findViewById<View>(R.id.main_content)
        EdgeToEdgeUtils.handleEdgeToEdge(mainContent)
    }

    private fun loadVideoBasedOnLocale()
    {
        // The first entry of the locale list is the user's preferred language; a null locale falls
        // through to the else branch.
        val locale: Locale? = resources.configuration.locales.get(0)
        val currentLanguage = locale?.language
        // For example, a language of "en" selects the second id, while any other language such as
        // "de" gets the same id as "sv".
        videoId = when (currentLanguage)
        {
            "da"    -> "cxyBoCA5jgg"
            "en"    -> "W2HlaDuLlc8"
            "sv"    -> "lo__-pBpbcc"
            else    -> "lo__-pBpbcc"
        }

        // Load the video with the saved time if available
        youTubePlayer?.loadVideo(videoId, savedTime)
    }

    override fun onSaveInstanceState(outState: Bundle)
    {
        super.onSaveInstanceState(outState)

        // Save the current playback time
        if (youTubePlayer != null)
        {
            // If the activity is recreated, this value comes back through the Bundle in onCreate
            // and becomes savedTime in onReady.
            outState.putFloat(KEY_VIDEO_TIME, tracker.currentSecond)
        }
    }
}

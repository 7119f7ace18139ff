// The program's start (README "Start"), not a stand-in: starts the stand-in servers, then Collector
// and the launcher MainActivity under Robolectric, and shows the first screen: its visible texts
// printed and a PNG of it written to target/start-screen.png. Not a *Test, so `mvn test` skips it:
//     mvn -q test -Dtest=Start -Dsurefire.failIfNoSpecifiedTests=false
package stubs

import android.graphics.Bitmap
import android.graphics.Canvas
import com.mellera.evolution3collector.MainActivity
import com.mellera.evolution3collector.testing.StandIns
import com.mellera.evolution3collector.testing.resetApp
import com.mellera.evolution3collector.testing.visibleTexts
import com.mellera.evolution3collector.testing.waitUntil
import java.io.File
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class Start {
    @Test
    fun start() {
        val servers = StandIns(http = true)
        println("Stand-in servers: backend 127.0.0.1:${servers.backend.port}, provisioning config.example:81, updates updates.example:81")
        try {
            val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
            waitUntil { true }
            val screen = activity.window.decorView
            println("First screen (${activity.javaClass.simpleName}): " + visibleTexts(screen).joinToString(" | "))
            val png = File("target/start-screen.png").absoluteFile.apply { parentFile.mkdirs() }
            val bitmap = Bitmap.createBitmap(screen.width, screen.height, Bitmap.Config.ARGB_8888)
            screen.draw(Canvas(bitmap))
            png.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
            println("Screen written to $png")
        } finally {
            resetApp()
            servers.stop()
        }
    }
}

package com.mellera.evolution3collector

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity

class AboutActivity : AppCompatActivity() {
    lateinit var versionTextView: TextView
    lateinit var openStreetMapLinkTextView: TextView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_about)

        versionTextView = findViewById(R.id.about_version_value)
        versionTextView.text = "2.46.0"

        openStreetMapLinkTextView = findViewById(R.id.about_map_value_link)

        openStreetMapLinkTextView.setOnClickListener {
            val intent = Intent(
                Intent.ACTION_VIEW,
                Uri.parse("http://www.openstreetmap.org/copyright")
            )
            // resolveActivity returns null when no installed app can handle the intent; checking
            // first means a long toast is shown instead of startActivity throwing
            // ActivityNotFoundException.
            if(intent.resolveActivity(packageManager) != null) {
                startActivity(intent)
            } else {
                Toast.makeText(this, this.getString(R.string.no_app_on_this_device_supports_visiting_websites), Toast.LENGTH_LONG).show()
            }
        }
    }
}

/*
 * Shows two buttons that switch a sysfs power node on and off by writing "1" or "0" through the
 * DeviceManager singleton.
 */
package com.example.demo;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import com.lovdream.devicemanager.DeviceManager;

public class MainActivity extends Activity {
	/**
	 * Fetched once when the activity object is constructed, before onCreate runs, and shared by
	 * both click handlers.
	 */
	DeviceManager dm = DeviceManager.getInstance();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		Button on = (Button)findViewById(R.id.on);
		Button off = (Button)findViewById(R.id.off);
		on.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				Log.d("whwh", "lalalalalalala");
				dm.writeToFile("/sys/class/peijian_dev/function/PeijianPowerEn", "1");
			}
			
		});
		off.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				dm.writeToFile("/sys/class/peijian_dev/function/PeijianPowerEn", "0");
			}
			
		});
	}
}

/*
 * Feeds accelerometer readings into a TiltController: every sensor event overwrites the owner's
 * gravityX, gravityY and gravityZ with the event's first three values, and accuracy changes are
 * ignored.
 */
package unnamed;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;

class AccelerometerListener
      implements SensorEventListener
{
   final TiltController owner;
   
   AccelerometerListener(final TiltController owner)
   {
      this.owner = owner;
   }
   
   public void onAccuracyChanged(final Sensor sensor, final int accuracy) {}

   public void onSensorChanged(final SensorEvent event)
   {
      owner.gravityX = event.values[0];
      owner.gravityY = event.values[1];
      owner.gravityZ = event.values[2];
   }
}

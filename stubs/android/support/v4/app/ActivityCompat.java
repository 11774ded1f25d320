// Stand-in for the Android support library's ActivityCompat (no registry serves it): just the
// permission-result callback interface.
package android.support.v4.app;

public class ActivityCompat {
	public interface OnRequestPermissionsResultCallback {
		void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);
	}
}

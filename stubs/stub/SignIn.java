/*
 * Stand-in for the app's sign-in screen and SNS binding, which are sign-in services and are not
 * rebuilt here. The app starts these intents for a result; the host (Robolectric, or a test) answers
 * them. signIn() stores the signed-in user where ZhiyueModel.getUser() reads it.
 */
package stub;

import android.content.Context;
import android.content.Intent;

import com.dormevio.zhiyue.android.model.ZhiyueModel;

public class SignIn {
	public static final String ACTION_LOGIN = "com.dormevio.zhiyue.android.LOGIN";
	public static final String ACTION_BIND = "com.dormevio.zhiyue.android.SNS_BIND";

	public static Intent loginIntent() {
		return new Intent(ACTION_LOGIN);
	}

	public static Intent bindIntent(int platform) {
		return new Intent(ACTION_BIND).putExtra("platform", platform);
	}

	public static void signIn(Context context, String userJson) {
		context.getSharedPreferences(ZhiyueModel.PREFS, Context.MODE_PRIVATE).edit().putString(ZhiyueModel.PREFS_USER, userJson).commit();
	}
}

/*
 * Login screen: the button reads the two fields into a UserEntity and passes it to LoginBizImpl
 * with the source loginActivity, so a successful login opens HomeActivity and clears this screen.
 */
package com.mp.view;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.mp.R;
import com.mp.biz.impl.LoginBizImpl;
import com.mp.entity.UserEntity;

public class LoginActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		final EditText etName = (EditText) findViewById(R.id.et_login_name);
		final EditText etPassword = (EditText) findViewById(R.id.et_login_password);
		findViewById(R.id.bt_login).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The fields are read at click time, and empty text is sent as it is.
				UserEntity user = new UserEntity();
				user.setName(etName.getText().toString());
				user.setPassword(etPassword.getText().toString());
				new LoginBizImpl().login(user, "loginActivity");
			}
		});
	}
}

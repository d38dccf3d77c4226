/*
 * Robolectric tests of the account screens against the in-process ApiServer: the account tab
 * before and after login, nickname edits, password changes and logout. signedIn logs a user in and
 * returns the uid, open and opens start activities, type fills a text field, and clickToast clicks
 * a view and checks the toast text that follows. Each check is made on both the server and the
 * local user table, where the screen writes to both.
 */
package com.cy.jipinhui;

import static com.cy.jipinhui.Ui.*;
import static org.junit.Assert.*;

import android.view.View;
import android.view.ViewGroup;

import com.cy.jipinhui.activity.*;
import com.cy.jipinhui.database.LocalDataStore;
import com.cy.jipinhui.server.ApiServer;
import com.cy.jipinhui.util.PrefsUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class AccountTest extends AppTestSupport {
	/**
	 * A valid mobile number, and also the nickname expected right after sign-in.
	 */
	private static final String PHONE = "13811112222";

	@Test
	public void accountTabFollowsTheLogin() throws Exception {
		ActivityController<MainActivity> c = accountTab();
		MainActivity main = c.get();
		// Logged out, the login button shows and the nickname is hidden; after sign-in the two
		// swap.
		assertEquals(View.VISIBLE, main.findViewById(R.id.login_btn).getVisibility());
		assertEquals(View.GONE, main.findViewById(R.id.user_nickname_tv).getVisibility());
		// no categories, so no menu: the hidden menu button's layout takes the tap and does nothing
		((ViewGroup) main.findViewById(R.id.content)).getChildAt(1).findViewById(R.id.left_btn_layout).performClick();
		clickToast(main, R.id.favorites_btn, "登录之后才能查看收藏信息哦");
		main.findViewById(R.id.user_info_rl).performClick();
		// Tapping the user row while logged out starts nothing.
		assertNull(started(main));
		opens(main, R.id.login_btn, LoginActivity.class);
		// The register button must pass the extra "type" as 0; the default -1 would show that the
		// extra is missing.
		assertEquals(0, opens(main, R.id.register_btn, RegisterActivity.class).getIntExtra("type", -1));

		signedIn(PHONE, "secret1");
		// The tab re-reads the login state only on resume, so the pause and resume stand in for
		// the return from the login screen.
		c.pause().resume(); // back from the login screen
		assertEquals(View.GONE, main.findViewById(R.id.login_btn).getVisibility());
		// The nickname defaults to the phone number.
		assertEquals(PHONE, text(main, R.id.user_nickname_tv));
		opens(main, R.id.user_info_rl, UserInfoActivity.class);
		opens(main, R.id.favorites_btn, KeepActivity.class);
		opens(main, R.id.setting_btn, SettingActivity.class);
		opens(main, R.id.about_btn, AboutActivity.class);
	}

	@Test
	public void userInfoEditsNicknameAndLogsOut() throws Exception {
		String uid = signedIn(PHONE, "secret1");
		UserInfoActivity u = open(UserInfoActivity.class);
		assertEquals(PHONE, text(u, R.id.nickName_et));
		assertEquals(PHONE, text(u, R.id.phoneNumber_tv));
		u.findViewById(R.id.change_nickName_iv).performClick();
		type(u, R.id.nickName_et, "小明同学");
		clickToast(u, R.id.save_nickName_change_btn, "昵称修改成功");
		// A successful save locks the field again.
		assertFalse(u.findViewById(R.id.nickName_et).isEnabled());
		assertEquals("小明同学", ApiServer.instance().nickname(PHONE));
		assertEquals("小明同学", new LocalDataStore(JiPinHuiApp.getInstance()).getUser(uid).getNickName());

		u.findViewById(R.id.logout_btn).performClick();
		// The default is true, so a false result proves that logout stored false rather than
		// leaving the key unset.
		assertFalse(PrefsUtil.getBoolean("loginState", true));
		assertTrue(u.isFinishing());
	}

	@Test
	public void nicknameMustHave3To15Characters() throws Exception {
		signedIn(PHONE, "secret1");
		UserInfoActivity u = open(UserInfoActivity.class);
		u.findViewById(R.id.change_nickName_iv).performClick();
		// Checked in order: lengths 0, 2 and 16 are refused, and 3 is accepted. A refused save
		// leaves the field editable, which the loop relies on to type the next case.
		String[][] cases = { { "", "昵称不能为空" }, { "ab", "昵称长度不能小于3位，大于15位" },
				{ "1234567890123456", "昵称长度不能小于3位，大于15位" }, { "abc", "昵称修改成功" } };
		for (String[] n : cases) {
			type(u, R.id.nickName_et, n[0]);
			clickToast(u, R.id.save_nickName_change_btn, n[1]);
		}
		// Only the accepted value reached the server.
		assertEquals("abc", ApiServer.instance().nickname(PHONE));
	}

	@Test
	public void changePasswordUpdatesServerAndStoredUser() throws Exception {
		String uid = signedIn(PHONE, "secret1");
		UserInfoActivity u = open(UserInfoActivity.class);
		ChangePasswordActivity c = open(ChangePasswordActivity.class,
				opens(u, R.id.change_password_rl, ChangePasswordActivity.class));
		fill(c, "secret1", "newpass1", "newpass1", "密码修改成功");
		assertTrue(c.isFinishing());
		assertEquals("newpass1", ApiServer.instance().password(PHONE));
		assertEquals("newpass1", new LocalDataStore(JiPinHuiApp.getInstance()).getUser(uid).getPassword());
	}

	@Test
	public void changePasswordChecksInOrderThenTheServer() throws Exception {
		signedIn(PHONE, "secret1");
		ChangePasswordActivity c = open(ChangePasswordActivity.class);
		// Each case fills one more field correctly, so the first failing check decides the toast:
		// old password, new password, length 6 to 16 ("12345" has 5 characters), confirmation,
		// match, and finally the server.
		String[][] cases = { { "", "", "", "原密码不能为空" }, { "secret1", "", "", "新密码不能为空" },
				{ "secret1", "12345", "", "密码长度为6-16位" }, { "secret1", "newpass1", "", "确认密码不能为空" },
				{ "secret1", "newpass1", "newpass2", "两次输入密码不一致" },
				// 16 characters pass the form; the server checks the old password
				{ "wrong1", "1234567890123456", "1234567890123456", "原密码错误" } };
		for (String[] p : cases)
			fill(c, p[0], p[1], p[2], p[3]);
		// After the server's refusal the screen stays open and the stored password is unchanged.
		assertFalse(c.isFinishing());
		assertEquals("secret1", ApiServer.instance().password(PHONE));
	}

	/**
	 * Fills all three fields and then saves, expecting the given toast.
	 */
	private static void fill(ChangePasswordActivity c, String old, String pwd, String again, String toast)
			throws Exception {
		type(c, R.id.old_pwd_et, old);
		type(c, R.id.new_pwd_et, pwd);
		type(c, R.id.ensure_pwd_et, again);
		clickToast(c, R.id.save, toast);
	}
}

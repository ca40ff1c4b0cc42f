/*
 * Tests the login, register and nickname screens by typing into their EditTexts, clicking buttons
 * found by resource name through MYResource, and settling the activity so that any request to the
 * GameServer and its reply are handled. Results are read from toasts, from the static fields of
 * MelroRioUserMess, from whether the activity is finishing and from what the server recorded. Each
 * test starts with resetSdk so that no user from an earlier test is still logged in, and the
 * server is stopped after each test.
 */
package com.melrorio.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.EditText;

import example.gamesdk.GameServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MelroRioAccountTest {
	private GameServer server;

	@Before
	public void setUp() throws Exception {
		SdkTestSupport.resetSdk();
		server = GameServer.start();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/**
	 * Views are looked up by resource name with MYResource.getIdByName, so a renamed layout id
	 * shows up here as a null view.
	 */
	private static void type(Activity activity, String id, String text) {
		((EditText) activity.findViewById(MYResource.getIdByName(activity, "id", id))).setText(text);
	}

	private static void click(Activity activity, String id) {
		activity.findViewById(MYResource.getIdByName(activity, "id", id)).performClick();
	}

	/**
	 * Builds a fresh login screen on each call, fills both fields, presses confirm and settles, so
	 * any server round trip has finished when it returns.
	 */
	private MelroRioLoginAct loginWith(String email, String password) throws Exception {
		MelroRioLoginAct login = Robolectric.buildActivity(MelroRioLoginAct.class).setup().get();
		type(login, "account_login_email_edit", email);
		type(login, "pw_login_passwd_edit", password);
		click(login, "pw_login_comfirm_button");
		SdkTestSupport.settle(login);
		return login;
	}

	@Test
	public void loginWithRegisteredEmailSetsTheUserAndCloses() throws Exception {
		MelroRioLoginAct login = loginWith("player@example.com", "secret1");
		assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
		// The server's reply fills MelroRioUserMess with uid, username, nickname and points, and
		// marks the user as logged in.
		assertEquals("10001", MelroRioUserMess.uid);
		assertEquals("player@example.com", MelroRioUserMess.username);
		assertEquals("小暖", MelroRioUserMess.nickname);
		assertEquals(120, MelroRioUserMess.userIntergral);
		assertTrue(MelroRioUserMess.isAriesLogin);
		assertTrue(login.isFinishing());
		// The password is sent exactly as typed, as the last loginService request shows.
		assertEquals("secret1", server.last("loginService").getString("password"));

		// With the logged-in login screen set as the SDK's activity, logName starts no further
		// activity.
		SdkTestSupport.setStatic(MelroRioSNS.class, "mActivity", login);
		MelroRioSNS.logName();
		assertNull(shadowOf(login).getNextStartedActivity());
	}

	@Test
	public void wrongPasswordKeepsTheScreenOpenAndNobodyLoggedIn() throws Exception {
		MelroRioLoginAct login = loginWith("player@example.com", "wrong1");
		assertEquals("用户名或密码错误", ShadowToast.getTextOfLatestToast());
		assertFalse(login.isFinishing());
		assertFalse(MelroRioUserMess.isAriesLogin);
		assertNull(MelroRioUserMess.uid);
	}

	@Test
	public void loginFormChecksSendNothing() throws Exception {
		// Each row holds an email, a password and the expected toast; every form is refused on the
		// device, since no request reaches the server.
		String[][] cases = {{"", "secret1", "请输入邮箱地址"}, {"player.example.com", "secret1", "请输入正确的邮箱格式"},
				{"player@example.com", "", "请输入密码"}};
		for (String[] c : cases) {
			loginWith(c[0], c[1]);
			assertEquals(c[2], ShadowToast.getTextOfLatestToast());
		}
		assertTrue(server.requests.isEmpty());
	}

	@Test
	public void loginButtonsOpenRegisterAndClose() {
		MelroRioLoginAct login = Robolectric.buildActivity(MelroRioLoginAct.class).setup().get();
		click(login, "register_enter_btn");
		// register_enter_btn starts MelroRioRegisterAct, and login_close_btn finishes the login
		// screen.
		assertEquals(MelroRioRegisterAct.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
		click(login, "login_close_btn");
		assertTrue(login.isFinishing());
	}

	/**
	 * Opens the register screen with the intent the login screen started, just as it would open
	 * from login.
	 */
	private MelroRioRegisterAct registerFromLogin(MelroRioLoginAct login) {
		click(login, "register_enter_btn");
		Intent intent = shadowOf(login).getNextStartedActivity();
		return Robolectric.buildActivity(MelroRioRegisterAct.class, intent).setup().get();
	}

	/**
	 * Does not settle, so callers settle only when they expect a server reply.
	 */
	private static void fill(MelroRioRegisterAct register, String email, String pw, String again) {
		type(register, "account_register_email_edit", email);
		type(register, "pw_register_passwd_edit", pw);
		type(register, "again_pw_register_passwd_edit", again);
		click(register, "pw_register_comfirm_button");
	}

	@Test
	public void registerNewEmailSavesItAndClosesBothScreens() throws Exception {
		MelroRioLoginAct login = Robolectric.buildActivity(MelroRioLoginAct.class).setup().get();
		MelroRioRegisterAct register = registerFromLogin(login);
		fill(register, "new@example.com", "abcdef", "abcdef");
		SdkTestSupport.settle(register);
		assertEquals("注册成功", ShadowToast.getTextOfLatestToast());
		// Success stores the email in the melrorio_user preferences, logs the user in, and
		// finishes both the register screen and the login screen that opened it.
		assertEquals("new@example.com", register.getSharedPreferences("melrorio_user", Context.MODE_PRIVATE).getString("username", null));
		assertEquals("new@example.com", MelroRioUserMess.username);
		assertTrue(MelroRioUserMess.isAriesLogin);
		assertTrue(register.isFinishing());
		assertTrue(login.isFinishing());
	}

	@Test
	public void registerTakenEmailToastsTheServersDetail() throws Exception {
		MelroRioRegisterAct register = registerFromLogin(Robolectric.buildActivity(MelroRioLoginAct.class).setup().get());
		// The server refuses this email; its detail text becomes the toast and the screen stays
		// open.
		fill(register, "player@example.com", "abcdef", "abcdef");
		SdkTestSupport.settle(register);
		assertEquals("该邮箱已注册", ShadowToast.getTextOfLatestToast());
		assertFalse(register.isFinishing());
	}

	@Test
	public void registerFormChecksSendNothing() throws Exception {
		MelroRioRegisterAct register = registerFromLogin(Robolectric.buildActivity(MelroRioLoginAct.class).setup().get());
		// Rows are email, password, confirmation and expected toast, covering an empty email, a
		// bad format, a blank-only password, an empty confirmation, fewer than six characters and
		// a mismatch.
		String[][] cases = {{"", "abcdef", "abcdef", "请输入邮箱地址"}, {"new@", "abcdef", "abcdef", "请输入正确的邮箱格式"},
				{"new@example.com", " ", "abcdef", "请输入密码"}, {"new@example.com", "abcdef", "", "请输入确认密码"},
				{"new@example.com", "abc", "abc", "密码不能少于六位"}, {"new@example.com", "abcdef", "abcdeg", "两次密码输入不一致"}};
		for (String[] c : cases) {
			fill(register, c[0], c[1], c[2]);
			assertEquals(c[3], ShadowToast.getTextOfLatestToast());
		}
		// Settles before checking, so any request that had been sent would already be recorded.
		SdkTestSupport.settle(register);
		assertTrue(server.requests.isEmpty());
	}

	@Test
	public void nicknameIsSentWithTheUserAndStoredOnSuccess() throws Exception {
		// The screen sends these stored user fields along with the nickname, so they are set
		// before it opens.
		MelroRioUserMess.uid = "10001";
		MelroRioUserMess.username = "player@example.com";
		MelroRioUserMess.sex = "1";
		MelroRioUserMess.bindMail = "player@example.com";
		MelroRioNickNameAct nick = Robolectric.buildActivity(MelroRioNickNameAct.class).setup().get();
		// An empty nickname is refused before anything is sent.
		click(nick, "nickname_comfirm_button");
		assertEquals("昵称不能为空", ShadowToast.getTextOfLatestToast());
		type(nick, "nickname_edit", "花花");
		click(nick, "nickname_comfirm_button");
		SdkTestSupport.settle(nick);
		assertEquals("昵称设置成功", ShadowToast.getTextOfLatestToast());
		assertEquals("花花", MelroRioUserMess.nickname);
		assertTrue(nick.isFinishing());
		assertEquals("10001", server.last("userSetPropService").getString("uid"));
		assertEquals("1", server.last("userSetPropService").getString("sex"));
		assertEquals("player@example.com", server.last("userSetPropService").getString("bindMail"));
	}
}

/*
 * Drives the consultation payment flow end to end under Robolectric. Each order test first builds
 * an accepted, unpaid consultation by logging in as the applicant and then as the expert and
 * calling the view models directly. It then opens the applicant's order and payment screens and
 * pays by balance, points, WeChat or a scanned code. Results are checked on screen and in the
 * server-side records read through onServer, where the expert's doctor_state stays 2 while unpaid
 * and becomes 3 once paid. Other tests cover recharge, the finance month stepper, the IM
 * discussion behind an order and a push opened while logged out.
 */
package com.melnoren.ydyl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.belsaren.ydyl.FinanceActivity;
import com.belsaren.ydyl.RechargeActivity;
import com.belsaren.ydyl.RechargeMethodActivity;
import com.belsaren.ydyl.ScoreListActivity;
import com.belsaren.ydyl.dataviews.MyPointsListView;
import com.google.gson.JsonObject;
import com.melnoren.ydyl.activity.ApplyConsultActivity;
import com.melnoren.ydyl.activity.DoctorConversationActivity;
import com.melnoren.ydyl.activity.LoginActivity;
import com.melnoren.ydyl.activity.PaymentActivity;
import com.melnoren.ydyl.activity.ScanCodetActivity;
import com.melnoren.ydyl.activity.YDYLTabbarActivity;
import com.melnoren.ydyl.http.api.HttpInterface;
import com.melnoren.ydyl.utils.GlobalEnum;
import com.melnoren.ydyl.viewmodels.ConsultViewModel;
import com.melnoren.ydyl.wxapi.WXPayEntryActivity;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.modelpay.PayResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import cn.jpush.android.api.JPushInterface;
import io.rong.imkit.fragment.ConversationFragment;

/**
 * Paying an expert, the consultation chat, finance, recharge and points.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PaymentChatTest extends AppTestCase {

	/**
	 * Holds the last answer delivered to a callback made by keep. Null means no answer has arrived
	 * yet, and every waitFor on result in this class polls for exactly that.
	 */
	private static Object result;

	/**
	 * Clears result and returns a callback that stores the next successful answer in it, so each
	 * keep() pairs with one waitFor on result != null. An error throws AssertionError, so a failed
	 * request fails the test instead of leaving the wait to time out.
	 */
	private static HttpInterface.HTTPCallBack keep() {
		result = null;
		return new HttpInterface.HTTPCallBack() {
			@Override
			public void onError(String error) {
				throw new AssertionError(error);
			}

			@Override
			public void onComplete(Object object) {
				result = object;
			}
		};
	}

	/** 张明 asks 李华 for a diagnosis and 李华 agrees: the order waits for payment. */
	private static String orderWaitingForPayment() {
		// The applicant creates a one-to-one consultation. The first item of the response carries
		// the consult_id that every later call uses.
		logIn("13800000001");
		ConsultViewModel applicant = new ConsultViewModel(YDYLApp.getInstance());
		applicant.applyConsult(GlobalEnum.ConsultMode.One_To_One, "诊断", null, "孙大妈", "66", "女", "", "心悸", keep());
		waitFor("the order", () -> result != null);
		@SuppressWarnings("unchecked")
		String id = ((List<java.util.HashMap<String, String>>) ((com.melnoren.ydyl.http.api.ResponseResult<?>) result).items).get(0).get("consult_id");
		// The expert is invited by his account's phone number. The expert's view model below then
		// loads the order as that user and accepts it, which leaves the order waiting for payment.
		applicant.notifyProfessional(id, "13800000002", keep());
		waitFor("the invitation", () -> result != null);
		logIn("13800000002");
		ConsultViewModel expert = new ConsultViewModel(YDYLApp.getInstance(), id, false);
		expert.fetchConsultDetails(id, keep());
		waitFor("the order", () -> result != null);
		expert.acceptConsult(id, keep());
		waitFor("the acceptance", () -> result != null);
		return id;
	}

	/**
	 * Reads the first expert's doctor_state from the order's record on the server. Tests expect 2
	 * while unpaid, 3 once paid and 5 after the expert finishes the chat.
	 */
	private static String expertState(String id) {
		return onServer(() -> server.consults.get(id).getAsJsonArray("experts").get(0).getAsJsonObject().get("doctor_state").getAsString());
	}

	/** The applicant's order screen, and the payment screen opened from its expert's row. */
	private static PaymentActivity openPayment(String id, ApplyConsultActivity[] order) {
		logIn("13800000001");
		// With consultOrderState 0 and isApplicant true, the applicant's order screen is shown.
		// Tapping the state cell in its only expert row is what opens payment.
		ApplyConsultActivity screen = start(ApplyConsultActivity.class, new Intent().putExtra("consultId", id)
				.putExtra("consultOrderState", 0).putExtra("isApplicant", true));
		com.melnoren.ydyl.dataviews.ConsultDoctorListView experts = (com.melnoren.ydyl.dataviews.ConsultDoctorListView) screen.findViewById(R.id.lv_orders);
		waitFor("the expert", () -> experts.adapter.getCount() == 1);
		experts.adapter.getView(0, null, experts).findViewById(R.id.tv_doctor_state).performClick();
		// The order screen is handed back through the one-element array so the caller can later
		// deliver the payment result to it with returnResult.
		order[0] = screen;
		PaymentActivity payment = openForResult(screen, PaymentActivity.class);
		// Waiting for the balance label ensures the account data has loaded before any test taps a
		// payment method.
		waitFor("the balance", () -> ((TextView) payment.findViewById(R.id._tv_balance)).getText().toString().startsWith("余额"));
		return payment;
	}

	/**
	 * Ticks the given CheckBox, taps confirm and accepts the confirmation dialog, but only when a
	 * box was given. Box 0 taps confirm with no method chosen. Clicking a box that is already
	 * ticked unticks it, so callers must know each box's current state.
	 */
	private static void pay(PaymentActivity payment, int box) {
		if (box != 0) {
			((CheckBox) payment.findViewById(box)).performClick();
		}
		click(payment, R.id.rl_payment_ok);
		if (box != 0) {
			ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_sure).performClick();
		}
	}

	@Test
	public void theApplicantPaysTheExpertFromHisBalance() throws Exception {
		String id = orderWaitingForPayment();
		ApplyConsultActivity[] order = new ApplyConsultActivity[1];
		PaymentActivity payment = openPayment(id, order);
		assertEquals("张明", ((TextView) payment.findViewById(R.id.tv_consult_doctor)).getText().toString());
		assertEquals("总计:150", ((TextView) payment.findViewById(R.id.tv_amount)).getText().toString());
		// The balance is read from the server before paying, so the check below can require that
		// it dropped by exactly the 150 total.
		long before = onServer(() -> Long.parseLong(server.doctors.get("13800000001").get("doctor_remain").getAsString()));

		// The sequence is: confirm with no method, then Alipay (refused), then untick Alipay and
		// confirm again, then pay by balance. Only the last step may complete the payment.
		pay(payment, 0);
		assertEquals("请选择一种支付方式!", lastToast());
		pay(payment, R.id.cb_alipay);
		waitForToast("暂时不支持支付宝支付！");
		((CheckBox) payment.findViewById(R.id.cb_alipay)).performClick();
		click(payment, R.id.rl_payment_ok);
		assertEquals("an unchecked box pays with nothing", "请选择一种支付方式!", lastToast());
		pay(payment, R.id.cb_balance);
		waitForToast("支付成功");
		assertTrue(payment.isFinishing());
		assertEquals("3", expertState(id));
		assertEquals(before - 150, (long) onServer(() -> Long.parseLong(server.doctors.get("13800000001").get("doctor_remain").getAsString())));

		// Returning the payment result to the order screen refreshes its expert row, whose fourth
		// text must then read the in-consultation state.
		returnResult(payment, order[0]);
		com.melnoren.ydyl.dataviews.ConsultDoctorListView experts = (com.melnoren.ydyl.dataviews.ConsultDoctorListView) order[0].findViewById(R.id.lv_orders);
		assertEquals("咨询中", texts(experts.adapter.getView(0, null, experts)).get(3));

		// The expert's wallet must now show income of at least the 150 paid. The wait skips the
		// empty and zero values shown before the data loads.
		logIn("13800000002");
		YDYLTabbarActivity tabs = StartTest.launch();
		click(tabs, R.id.tab_home);
		click(tabs, R.id.rl_user_wallet);
		FinanceActivity finance = follow(tabs, FinanceActivity.class);
		waitFor("the income", () -> ((TextView) finance.findViewById(R.id.incomemoneyTextView)).getText().toString().length() > 0
				&& !"0".equals(((TextView) finance.findViewById(R.id.incomemoneyTextView)).getText().toString()));
		assertTrue(Long.parseLong(((TextView) finance.findViewById(R.id.incomemoneyTextView)).getText().toString()) >= 150);
	}

	@Test
	public void pointsAndBalanceAreRefusedWhenShortAndThePaidPointsAreListed() throws Exception {
		String id = orderWaitingForPayment();
		// With only 100 points the points payment is refused. The balance is then cut to 10, so
		// balance is refused too, while 500 points are enough.
		changeOnServer(() -> server.doctors.get("13800000001").addProperty("doctor_point", 100));
		PaymentActivity payment = openPayment(id, new ApplyConsultActivity[1]);
		pay(payment, R.id.cb_score);
		waitForToast("积分不足");
		changeOnServer(() -> server.doctors.get("13800000001").addProperty("doctor_point", 500));
		changeOnServer(() -> server.doctors.get("13800000001").addProperty("doctor_remain", "10"));
		pay(payment, R.id.cb_balance);
		waitForToast("余额不足");
		// A refused payment leaves the points box unticked, so the next pay call ticks it again
		// instead of clearing it.
		assertFalse(((CheckBox) payment.findViewById(R.id.cb_score)).isChecked());
		pay(payment, R.id.cb_score);
		waitForToast("支付成功");
		assertEquals("3", expertState(id));
		changeOnServer(() -> server.doctors.get("13800000001").addProperty("doctor_remain", "1000"));

		YDYLTabbarActivity tabs = StartTest.launch();
		click(tabs, R.id.tab_home);
		click(tabs, R.id.slightTagLayout);
		ScoreListActivity points = follow(tabs, ScoreListActivity.class);
		MyPointsListView list = (MyPointsListView) points.findViewById(R.id.lv_myPointslist);
		// Row 1 is expected to hold this payment: a deduction of 150 drawn with the
		// outgoing-points icon.
		waitFor("the point records", () -> list.getRefreshableView().getAdapter().getCount() > 2);
		android.view.View row = list.getRefreshableView().getAdapter().getView(1, null, list.getRefreshableView());
		assertTrue(texts(row).contains("扣除"));
		assertTrue(texts(row).contains("150"));
		assertEquals(R.drawable.icon_point_out, shadowOf(((android.widget.ImageView) row.findViewById(R.id.optypeImageView)).getDrawable()).getCreatedFromResId());
	}

	@Test
	public void weChatAnswersUnpaidAndAPayingWeChatCompletesTheOrder() throws Exception {
		String id = orderWaitingForPayment();
		PaymentActivity payment = openPayment(id, new ApplyConsultActivity[1]);
		// The first WeChat attempt goes through the app's existing msgApi. The entry activity it
		// starts is run by hand and must show the failure text while the order stays unpaid.
		pay(payment, R.id.cb_wxpay);
		waitForToast("调起微信支付");
		WXPayEntryActivity unpaid = start(WXPayEntryActivity.class, shadowOf(YDYLApp.getInstance()).getNextStartedActivity());
		assertEquals(unpaid.getString(R.string.pay_failed), ((TextView) unpaid.findViewById(R.id.tv_pay_result)).getText().toString());
		// The newest pay order number is taken by reducing the key set to its last element.
		String outtradeno = onServer(() -> server.payOrders.keySet().stream().reduce((a, b) -> b).get());
		assertEquals("2", expertState(id));

		final PayReq[] sent = new PayReq[1];
		// Replaces the app's WeChat API with one that records the sent PayReq. When asked to
		// handle an intent, it reports success carrying that request's extData.
		YDYLApp.getInstance().msgApi = new IWXAPI() {
			public boolean registerApp(String appId) { return true; }
			public boolean isWXAppInstalled() { return true; }
			public boolean isWXAppSupportAPI() { return true; }
			public boolean sendReq(BaseReq req) { sent[0] = (PayReq) req; return true; }
			public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
				PayResp resp = new PayResp();
				resp.errCode = 0;
				resp.extData = sent[0].extData;
				handler.onResp(resp);
				return true;
			}
		};
		// The box is still ticked from the first attempt, so confirm is tapped directly here;
		// going through pay would untick it.
		assertTrue("微信 is still checked", ((CheckBox) payment.findViewById(R.id.cb_wxpay)).isChecked());
		click(payment, R.id.rl_payment_ok);
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_sure).performClick();
		waitFor("WeChat asked to pay", () -> sent[0] != null);
		// A second attempt must create a new pay order rather than reuse the first number.
		assertFalse(outtradeno.equals(sent[0].extData));
		// The order is marked paid on the server before the entry activity starts, so that the
		// success text and state 3 expected below can follow.
		changeOnServer(() -> server.payOrders.get(sent[0].extData).addProperty("paid", true));
		WXPayEntryActivity paid = start(WXPayEntryActivity.class, new Intent());
		waitFor("the paid order", () -> paid.getString(R.string.pay_succeed).equals(((TextView) paid.findViewById(R.id.tv_pay_result)).getText().toString()));
		assertEquals("3", expertState(id));
	}

	@Test
	public void someoneElsePaysWithThePaymentCode() throws Exception {
		String id = orderWaitingForPayment();
		PaymentActivity payment = openPayment(id, new ApplyConsultActivity[1]);
		// Paying by someone else opens a screen with a QR code. Its pixels are decoded with ZXing
		// and must encode the WeChat pay URL for the newest pay order.
		click(payment, R.id.tv_payment_another_buy);
		ScanCodetActivity scan = openForResult(payment, ScanCodetActivity.class);
		ImageView code = (ImageView) scan.findViewById(R.id.iv_pay_code);
		waitFor("the payment code", () -> code.getDrawable() != null);
		android.graphics.Bitmap qr = ((android.graphics.drawable.BitmapDrawable) code.getDrawable()).getBitmap();
		int[] pixels = new int[qr.getWidth() * qr.getHeight()];
		qr.getPixels(pixels, 0, qr.getWidth(), 0, 0, qr.getWidth(), qr.getHeight());
		String scanned = new com.google.zxing.qrcode.QRCodeReader().decode(new com.google.zxing.BinaryBitmap(new com.google.zxing.common.HybridBinarizer(
				new com.google.zxing.RGBLuminanceSource(qr.getWidth(), qr.getHeight(), pixels)))).getText();
		String outtradeno = onServer(() -> new ArrayList<>(server.payOrders.keySet()).get(server.payOrders.size() - 1));
		assertEquals("weixin://wxpay/bizpayurl?pr=" + outtradeno, scanned);
		assertEquals("¥150", ((TextView) scan.findViewById(R.id.tv_pay_amount)).getText().toString());
		// Eight simulated seconds of the main looper, with short real sleeps between them, must
		// pass without the screen closing while the order is unpaid.
		for (int second = 0; second < 8; second++) {
			shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
			Thread.sleep(100);
		}
		assertFalse(scan.isFinishing());
		changeOnServer(() -> server.payOrders.get(outtradeno).addProperty("paid", true));
		// Each poll advances the looper one second so any scheduled check can run. Once the order
		// is paid, the screen must finish with RESULT_OK.
		waitFor("the paid order", () -> {
			shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
			return scan.isFinishing();
		});
		assertEquals(Activity.RESULT_OK, shadowOf(scan).getResultCode());
		assertEquals("3", expertState(id));
	}

	@Test
	public void aRechargeGoesThroughWeChatAndLeavesTheBalanceUnpaid() throws Exception {
		// A recharge of 300 opens WeChat and the entry activity reports failure. The server
		// balance, with its yuan suffix appended, must still equal the text shown before the
		// recharge.
		logIn("13800000003");
		YDYLTabbarActivity tabs = StartTest.launch();
		click(tabs, R.id.tab_home);
		click(tabs, R.id.rl_user_wallet);
		FinanceActivity finance = follow(tabs, FinanceActivity.class);
		shadowOf(finance).clickMenuItem(R.id.recharge);
		RechargeActivity recharge = follow(finance, RechargeActivity.class);
		waitFor("the balance", () -> ((TextView) recharge.findViewById(R.id.remainmoneyTextView)).getText().toString().endsWith("元"));
		String balance = ((TextView) recharge.findViewById(R.id.remainmoneyTextView)).getText().toString();
		click(recharge, R.id.rechargeBtn);
		RechargeMethodActivity method = follow(recharge, RechargeMethodActivity.class);
		type(method, R.id.moneyEditText, "300");
		click(method, R.id.rechargeBtn);
		waitFor("WeChat", () -> method.isFinishing());
		WXPayEntryActivity result = start(WXPayEntryActivity.class, shadowOf(YDYLApp.getInstance()).getNextStartedActivity());
		assertEquals(result.getString(R.string.pay_failed), ((TextView) result.findViewById(R.id.tv_pay_result)).getText().toString());
		assertEquals(balance, onServer(() -> server.doctors.get("13800000003").get("doctor_remain").getAsString()) + "元");
	}

	@Test
	public void theFinanceStatementTurnsMonthsAcrossTheYear() throws Exception {
		logIn("13800000003");
		FinanceActivity finance = start(FinanceActivity.class, new Intent());
		TextView month = (TextView) finance.findViewById(R.id.financeDataTextView);
		waitFor("this month", () -> month.getText().length() > 0);
		// Pressing previous month as many times as the current month number always lands on
		// December of the year before. For example, in March three presses go to February,
		// January, then December. One press of next must then roll the year forward to January.
		java.time.LocalDate now = java.time.LocalDate.now();
		assertEquals(String.format("%d-%02d", now.getYear(), now.getMonthValue()), month.getText().toString());
		for (int i = 0; i < now.getMonthValue(); i++) {
			click(finance, R.id.lastMonthBtn);
		}
		waitFor("December of last year", () -> month.getText().toString().equals((now.getYear() - 1) + "-12"));
		click(finance, R.id.nextMonthBtn);
		waitFor("January", () -> month.getText().toString().equals(now.getYear() + "-01"));
	}

	/**
	 * Logs in as the applicant or the expert and waits for the IM client to report a current user.
	 * It then opens the order in state 1 and taps the operation row once it is visible with the
	 * details prompt. The chat screen is taken from the pending activity-for-result.
	 */
	private static DoctorConversationActivity openChat(String id, boolean asApplicant) {
		logIn(asApplicant ? "13800000001" : "13800000002");
		waitFor("the IM connection", () -> io.rong.imkit.RongIM.getInstance().getRongIMClient().getCurrentUserId() != null);
		ApplyConsultActivity order = start(ApplyConsultActivity.class, new Intent().putExtra("consultId", id)
				.putExtra("consultOrderState", 1).putExtra("isApplicant", asApplicant));
		waitFor("the order", () -> ((android.widget.ListView) order.findViewById(R.id.lv_orders)).getAdapter().getCount() == 1
				&& order.findViewById(R.id.rl_apply_consult_opration).getVisibility() == android.view.View.VISIBLE
				&& "点击查看咨询详情".equals(((TextView) order.findViewById(R.id.tv_consult_progress)).getText().toString()));
		click(order, R.id.rl_apply_consult_opration);
		waitFor("the chat", () -> shadowOf(order).peekNextStartedActivityForResult() != null);
		return openForResult(order, DoctorConversationActivity.class);
	}

	@Test
	public void theApplicantAndTheExpertTalkInTheDiscussionAndFinishIt() throws Exception {
		String id = orderWaitingForPayment();
		logIn("13800000001");
		// Pays through the payment view model directly, skipping the screens, to reach the
		// consultation state.
		new com.melnoren.ydyl.viewmodels.PaymentViewModel(YDYLApp.getInstance()).balancePay(id, "150", "13800000002", keep());
		waitFor("the payment", () -> result != null);
		// Logging in must have set the push alias to the applicant's account.
		assertEquals("13800000001", JPushInterface.getAlias());

		DoctorConversationActivity mine = openChat(id, true);
		String discussion = onServer(() -> server.consults.get(id).get("discussion_id").getAsString());
		assertFalse(discussion.isEmpty());
		ConversationFragment chat = (ConversationFragment) mine.getSupportFragmentManager().findFragmentById(R.id.fg_doctor_conversation);
		assertTrue(chat.sendText("请问最近血压如何？"));
		// The sent message's extra field must carry the discussion id the server stored for this
		// order.
		assertEquals(discussion, io.rong.imkit.RongIM.getInstance().getRongIMClient().getHistoryMessages(discussion).get(0).getContent().getExtra());

		java.util.Locale language = java.util.Locale.getDefault();
		java.util.Locale.setDefault(java.util.Locale.forLanguageTag("tr-TR")); // the expert's phone is in Turkish
		DoctorConversationActivity theirs;
		// The finally block restores the default locale even if opening the chat fails, so later
		// tests are not left in the changed locale.
		try {
			theirs = openChat(id, false);
		} finally {
			java.util.Locale.setDefault(language);
		}
		ConversationFragment expertChat = (ConversationFragment) theirs.getSupportFragmentManager().findFragmentById(R.id.fg_doctor_conversation);
		assertTrue(expertChat.sendText("血压偏高"));
		// Each line shows the sender's display name before the text, in send order, even though
		// the expert's screen opened under the Turkish locale.
		waitFor("the names", () -> expertChat.getMessageLines().equals(List.of("张明: 请问最近血压如何？", "李华: 血压偏高")));

		// Finishing is tried only after the order details have loaded into the chat header, and is
		// then confirmed in the dialog. The expert's state must move to 5.
		waitFor("the order behind the chat", () -> text(theirs, R.id.tv_consult_purpose).equals("咨询目的:诊断"));
		click(theirs, R.id.btn_finish_conversation);
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_sure).performClick();
		waitFor("the expert's finish", () -> theirs.isFinishing());
		assertEquals("5", expertState(id));
	}

	@Test
	public void aPushWithNoLoginOpensLogin() throws Exception {
		// A push deep link into a discussion, opened with nobody logged in, must start the login
		// screen instead of the chat.
		Intent push = new Intent(Intent.ACTION_VIEW, Uri.parse("rong://com.melnoren.ydyl/conversation/discussion?targetId=discussion-x&push=true&pushId=p1"));
		DoctorConversationActivity chat = start(DoctorConversationActivity.class, push);
		assertEquals(LoginActivity.class.getName(), shadowOf(chat).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void aDiscussionIsCreatedJoinedByALaterExpertAndClosedToOthers() {
		// The applicant creates the discussion before payment, and its id, returned in result, is
		// stored on the order. After payment the expert is not a member until
		// checkIsJoinDiscussion adds him, and a third doctor stays outside.
		String id = orderWaitingForPayment();
		logIn("13800000001");
		io.rong.imlib.RongIMClient im = io.rong.imkit.RongIM.getInstance().getRongIMClient();
		waitFor("the IM connection", () -> "13800000001".equals(im.getCurrentUserId()));
		ConsultViewModel applicant = new ConsultViewModel(YDYLApp.getInstance(), id, true);
		applicant.fetchConsultDetails(id, keep());
		waitFor("the order", () -> result != null);
		applicant.createDiscussionChat(keep());
		waitFor("the discussion", () -> result != null);
		String discussion = result.toString();
		assertEquals(discussion, onServer(() -> server.consults.get(id).get("discussion_id").getAsString()));
		new com.melnoren.ydyl.viewmodels.PaymentViewModel(YDYLApp.getInstance()).balancePay(id, "150", "13800000002", keep());
		waitFor("the payment", () -> result != null);

		// The lookup callback writes null on success or the error code on failure into the
		// one-element array. The assertions read it straight after getDiscussion returns, without
		// waiting.
		io.rong.imlib.RongIMClient.ErrorCode[] error = new io.rong.imlib.RongIMClient.ErrorCode[1];
		io.rong.imlib.RongIMClient.ResultCallback<io.rong.imlib.model.Discussion> lookup = new io.rong.imlib.RongIMClient.ResultCallback<io.rong.imlib.model.Discussion>() {
			public void onSuccess(io.rong.imlib.model.Discussion d) {
				error[0] = null;
			}

			public void onError(io.rong.imlib.RongIMClient.ErrorCode errorCode) {
				error[0] = errorCode;
			}
		};
		logIn("13800000002");
		waitFor("the IM connection", () -> "13800000002".equals(im.getCurrentUserId()));
		im.getDiscussion(discussion, lookup);
		assertEquals(io.rong.imlib.RongIMClient.ErrorCode.NOT_IN_DISCUSSION, error[0]);
		ConsultViewModel expert = new ConsultViewModel(YDYLApp.getInstance(), id, false);
		expert.fetchConsultDetails(id, keep());
		waitFor("the order", () -> result != null);
		expert.checkIsJoinDiscussion(keep());
		waitFor("joining", () -> result != null);
		im.getDiscussion(discussion, lookup);
		assertEquals(null, error[0]);

		logIn("13800000003");
		waitFor("the IM connection", () -> "13800000003".equals(im.getCurrentUserId()));
		im.getDiscussion(discussion, lookup);
		assertEquals(io.rong.imlib.RongIMClient.ErrorCode.NOT_IN_DISCUSSION, error[0]);
	}
}

/*
 * Collects a score of 1 to 5 stars and a comment text, then posts them with the user id and the
 * busid from the launching intent. onClick sends each star button to setScore, which repaints the
 * stars and stores the score; a tap on the post layout submits unless the text is empty.
 * submitComment shows a progress dialog that cannot be cancelled and posts through the secondary
 * client. CommentPostHandler finishes the screen with RESULT_OK on success and shows a toast
 * otherwise. Its onFinish closes the dialog after either outcome.
 */
package cn.torritra.plotwiki.activities;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.torritra.util.HttpManager;
import cn.torritra.util.NetworkUtils;
import cn.torritra.plotwiki.BaseActivity;
import cn.torritra.plotwiki.R;
import cn.torritra.widget.HeaderBar;
import cn.torritra.widget.PoiStar;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 添加评论界面
 */
public class AddComment extends BaseActivity implements OnClickListener {

	private HeaderBar headerBar = null;
	private PoiStar starBar = null;
	private Button star1Button = null;
	private Button star2Button = null;
	private Button star3Button = null;
	private Button star4Button = null;
	private Button star5Button = null;

	private EditText commentInput = null;
	private Button postButton = null;
	private RelativeLayout postLayout = null;
	private TextView tipText = null;
	private int maxLength = 0;
	/** 评分 */
	private int score = 0;
	/** 评论内容 */
	private String commentText = "";
	/** 用户id */
	private String userId;
	private long busId;
	/** 等待框 */
	public ProgressDialog progressDialog3;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.add_comment);
		initViews();
	}

	/** 根据id设置控件 */
	private void initViews() {
		headerBar = (HeaderBar) findViewById(R.id.hb_addcomment);
		headerBar.setTitle("添加评论");

		star1Button = (Button) findViewById(R.id.bt_star_1);
		star2Button = (Button) findViewById(R.id.bt_star_2);
		star3Button = (Button) findViewById(R.id.bt_star_3);
		star4Button = (Button) findViewById(R.id.bt_star_4);
		star5Button = (Button) findViewById(R.id.bt_star_5);

		commentInput = (EditText) findViewById(R.id.et_comment);
		postButton = (Button) findViewById(R.id.bt_post);
		postLayout = (RelativeLayout) findViewById(R.id.rl_post);
		tipText = (TextView) findViewById(R.id.tv_tip);
		// Starting tip for an empty input; WordCountWatcher gets both the label and the input so
		// it can update the tip as text changes.
		tipText.setText("您还可输入 250 个字");
		commentInput.addTextChangedListener(new WordCountWatcher(tipText,
				commentInput));
		// The user id comes from NetworkUtils, not from the intent, unlike busid.
		userId = NetworkUtils.getUserId();
	}

	/** 按钮绑定 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_star_1:
			setScore(1);
			break;
		case R.id.bt_star_2:
			setScore(2);
			break;
		case R.id.bt_star_3:
			setScore(3);
			break;
		case R.id.bt_star_4:
			setScore(4);
			break;
		case R.id.bt_star_5:
			setScore(5);
			break;
		case R.id.rl_post:
			Log.i("tag", "点击了提交评论");
			commentText = getCommentText();
			Log.i("tag", "评论内容：" + commentText);
			// Only an exactly empty text is rejected; a text of spaces is still posted.
			if (commentText.equals("")) {
				Toast.makeText(this, "评论不能为空", 0).show();
				break;
			}
			submitComment();
			break;
		default:
			break;
		}
	}

	/** 评分设置 */
	private void setScore(int score) {
		// Stars 1 to score get img_125 and the rest img_122; for example, score 3 paints stars 1
		// to 3 with img_125 and stars 4 and 5 with img_122. A value outside 1 to 5 changes no
		// background but is still stored.
		switch (score) {
		case 1:
			star1Button.setBackgroundResource(R.drawable.img_125);
			star2Button.setBackgroundResource(R.drawable.img_122);
			star3Button.setBackgroundResource(R.drawable.img_122);
			star4Button.setBackgroundResource(R.drawable.img_122);
			star5Button.setBackgroundResource(R.drawable.img_122);
			break;
		case 2:
			star1Button.setBackgroundResource(R.drawable.img_125);
			star2Button.setBackgroundResource(R.drawable.img_125);
			star3Button.setBackgroundResource(R.drawable.img_122);
			star4Button.setBackgroundResource(R.drawable.img_122);
			star5Button.setBackgroundResource(R.drawable.img_122);
			break;
		case 3:
			star1Button.setBackgroundResource(R.drawable.img_125);
			star2Button.setBackgroundResource(R.drawable.img_125);
			star3Button.setBackgroundResource(R.drawable.img_125);
			star4Button.setBackgroundResource(R.drawable.img_122);
			star5Button.setBackgroundResource(R.drawable.img_122);
			break;
		case 4:
			star1Button.setBackgroundResource(R.drawable.img_125);
			star2Button.setBackgroundResource(R.drawable.img_125);
			star3Button.setBackgroundResource(R.drawable.img_125);
			star4Button.setBackgroundResource(R.drawable.img_125);
			star5Button.setBackgroundResource(R.drawable.img_122);
			break;
		case 5:
			star1Button.setBackgroundResource(R.drawable.img_125);
			star2Button.setBackgroundResource(R.drawable.img_125);
			star3Button.setBackgroundResource(R.drawable.img_125);
			star4Button.setBackgroundResource(R.drawable.img_125);
			star5Button.setBackgroundResource(R.drawable.img_125);
			break;
		}
		this.score = score;
		Log.i("tag", "获得的评分为：" + this.score);
	}

	/** 提交评论 */
	private void submitComment() {
		// Indeterminate and not cancellable, so the dialog stays until CommentPostHandler.onFinish
		// dismisses it.
		progressDialog3 = ProgressDialog.show(this, null, "评论提交中,请稍后...",
				true, false);
		RequestParams param = new RequestParams();
		param.put("userid", userId);// 用户ID
		// Converted to text; the id is read from the intent extras on every call.
		param.put("busid", this.getBusId() + "");// 景点id
		param.put("score", score + "");// 评分
		// The input is read again here; within one click this equals the commentText already
		// checked as non-empty.
		param.put("comment_body", getCommentText());// 评论的文字内容
		Log.i("tag", "userid:" + userId + "busid:" + busId + "score:" + score
				+ "comment_body:" + commentText);
		HttpManager.getSecondaryClient().post("http://app.example/mri/m/p/comment/add", param,
				new CommentPostHandler());
	}

	/** 获取busid */
	private long getBusId() {
		Bundle bundle = this.getIntent().getExtras();
		// getExtras must not be null, so the launching intent needs extras; a missing busid key
		// returns 0.
		return bundle.getLong("busid");
	}

	/** 获取评论文字 */
	private String getCommentText() {
		return commentInput.getText().toString();
	}

	/** 将评论返回到上层界面 */
	private void finishWithResult() {
		Bundle conData = new Bundle();
		// The launching intent itself is returned with an empty bundle added, so the caller gets
		// back its own extras with RESULT_OK.
		setResult(RESULT_OK, this.getIntent()
				.putExtras(conData));
		finish();
	}

	/** 提交评论的回调处理 */
	private class CommentPostHandler extends JsonHttpResponseHandler {

		@Override
		public void onSuccess(int statusCode, JSONObject response) {
			super.onSuccess(statusCode, response);
			Log.i("tag", "发表评论返回json： " + response.toString());
			try {
				// Success means the string "1"; a missing key throws JSONException and shows the
				// same failure toast as a "0".
				if (response.get("isSuccess").equals("1")) {
					/** 评论发表成功 */
					Toast.makeText(getApplicationContext(), "发表评论成功~", 0)
							.show();
					finishWithResult();
				} else {
					Toast.makeText(getApplicationContext(), "抱歉，发表评论失败，请稍后重试",
							Toast.LENGTH_LONG).show();
				}
			} catch (JSONException e) {
				e.printStackTrace();
				Toast.makeText(getApplicationContext(), "抱歉，发表评论失败，请稍后重试",
						Toast.LENGTH_LONG).show();
			}
		}

		@Override
		public void onFailure(Throwable error, JSONObject errorResponse) {
			super.onFailure(error, errorResponse);
			Log.e("tag", " onFailure" + error.toString());
			Toast.makeText(getApplicationContext(), "当前网络状态不好，请检查后再试", 0)
					.show();
		}

		@Override
		public void onFinish() {
			// 隐藏进度条
			super.onFinish();
			// Dismissing here closes the dialog after success and failure alike.
			if (progressDialog3 != null)
				progressDialog3.dismiss();
		}
	}
}

/*
 * Runs a fund risk questionnaire screen. initContent binds the views and calls loadQuestions,
 * which sends request "12184". handleResponse then turns the reply rows into Question objects and
 * shows the first one. Each nextQuestion call appends the pending answer to answerRecord and shows
 * the next question. After the last question, submitAnswers sends the record as "12186", and the
 * reply's risk level is stored in FundMenu's static fields. handleResponse tells the two replies
 * apart by header value 0 or 1, the same numbers loadQuestions and submitAnswers pass to
 * sendRequest.
 */
package com.android.dazhihui.trade.f;

import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.android.dazhihui.WindowsManager;
import com.android.dazhihui.protocol.Response;
import com.android.dazhihui.trade.FundMenu;
import com.android.dazhihui.trade.util.TradeBlock;
import com.android.dazhihui.trade.util.TradeHelper;
import com.android.dazhihui.trade.util.TradeResponse;
import com.dongfangzq.dzh.R;

import java.util.ArrayList;

public class FundRiskEvaluation2 extends WindowsManager {
	/**
	 * Static, so every instance shares it; it is sent under key "1350" in both the load and submit
	 * requests.
	 */
	public static int evaluationTarget = 0;
	public static int evaluationMode = 0;

	private TextView titleView;
	private Button nextButton;
	private Button returnButton;
	private RadioGroup answerGroup;
	/**
	 * Holds the ten RadioButtons answer_0 to answer_9 in order, so button i displays answer i of
	 * the current question.
	 */
	private ArrayList answerButtons;
	private ArrayList questions;
	/**
	 * Each answered question adds pendingAnswer plus ";". With three questions all left at the
	 * default, the record is "1,;1,;1,;".
	 */
	private StringBuffer answerRecord;
	private int questionCount;
	private int currentIndex;
	private int accountType = 0;
	private RadioGroup.OnCheckedChangeListener checkListener;
	String pendingAnswer;

	public FundRiskEvaluation2() {
		this.questions = new ArrayList();
		this.answerButtons = new ArrayList();
		this.answerRecord = new StringBuffer();
		// This default is what gets recorded for the first question if nothing replaces
		// pendingAnswer before the first Next press.
		this.pendingAnswer = "1,";

		this.checkListener = new AnswerChangeListener(this);
	}

	/**
	 * Always starts at question 0 and leaves pendingAnswer as it is, unlike nextQuestion, which
	 * preselects the first answer.
	 */
	private void showQuestion() {
		hideAnswers();
		this.currentIndex = 0;

		Question q = (Question) this.questions.get(this.currentIndex);
		this.titleView.setText(q.number + "，" + q.content);

		// Throws if a question has more answers than the ten buttons added in initContent.
		for (int i = 0; i < q.answerCount; i++) {
			RadioButton rb = (RadioButton) this.answerButtons.get(i);
			rb.setVisibility(View.VISIBLE);
			rb.setText(q.answers[i]);
		}
	}

	private void hideAnswers() {
		int count = this.answerButtons.size();
		for (int i = 0; i < count; i++) {
			RadioButton rb = (RadioButton) this.answerButtons.get(i);
			rb.setVisibility(View.GONE);
		}
	}

	final void nextQuestion() {
		// Until the question list arrives, questionCount stays 0, so Next presses do nothing.
		if (this.questionCount == 0) {
			return;
		}
		this.currentIndex += 1;

		if (this.currentIndex >= this.questionCount) {
			// record the answer of the last question before submitting
			if (this.currentIndex == this.questionCount) {
				this.answerRecord.append(new StringBuilder(
						String.valueOf(this.pendingAnswer)).append(";")
						.toString());
			}
			submitAnswers();
		} else {
			// With questionCount 3, the presses go as follows: the first moves to index 1, the
			// second moves to index 2 and relabels the button as the submit action, and the third
			// reaches index 3, records the last answer and submits.
			if (this.currentIndex == this.questionCount - 1) {
				this.nextButton.setText("提交");
			}

			if (this.currentIndex <= this.questionCount - 1) {
				hideAnswers();

				// The answer is appended before the view switches, so it belongs to the question
				// just left, not to q2.
				this.answerRecord.append(new StringBuilder(
						String.valueOf(this.pendingAnswer)).append(";")
						.toString());

				Question q2 = (Question) this.questions.get(this.currentIndex);

				this.titleView.setText(q2.number + "，" + q2.content);

				for (int i = 0; i < q2.answerCount; i++) {
					RadioButton rb = (RadioButton) this.answerButtons.get(i);
					rb.setVisibility(View.VISIBLE);
					rb.setText(q2.answers[i]);
					// Checking the first button and resetting pendingAnswer makes each new
					// question start with answer 1 chosen.
					if (i == 0) {
						rb.setChecked(true);
						this.pendingAnswer = "1,";
					}
				}
			}
		}
	}

	private void loadQuestions() {
		// Both requests set the shared mode to 2 before building their packets.
		this.evaluationMode = 2;
		TradeResponse trans = TradeHelper.buildQueryPacket("12184").put("1352", this.accountType)
				.put("1353", 30).put("1350", evaluationTarget).put("1671", this.evaluationMode);

		TradeBlock[] requests = new TradeBlock[1];
		requests[0] = new TradeBlock(trans.toBytes());

		sendRequest(
				new com.android.dazhihui.protocol.Request(requests,
						21000, screenId), 0);
	}

	private void submitAnswers() {
		Log.e("FundRiskEvaluation2", "评测结果为：" + this.answerRecord.toString());
		this.evaluationMode = 2;
		TradeResponse trans = TradeHelper.buildQueryPacket("12186").put("1350", evaluationTarget)
				.put("1671", this.evaluationMode)
				.put("1333", this.answerRecord.toString());

		TradeBlock[] requests = new TradeBlock[1];
		requests[0] = new TradeBlock(trans.toBytes());

		sendRequest(
				new com.android.dazhihui.protocol.Request(requests,
						21000, screenId), 1);
	}

	@Override
	public void initContent() {
		// screenId is set first because both request methods pass it into each Request.
		this.screenId = 3201;

		setContentView(R.layout.trade_fundrisk_evaluation2);

		this.titleView = ((TextView) findViewById(R.id.title_content));

		this.answerGroup = ((RadioGroup) findViewById(R.id.ansRadioGroup));
		this.answerGroup.setOnCheckedChangeListener(this.checkListener);

		this.answerButtons.add((RadioButton) findViewById(R.id.answer_0));
		this.answerButtons.add((RadioButton) findViewById(R.id.answer_1));
		this.answerButtons.add((RadioButton) findViewById(R.id.answer_2));
		this.answerButtons.add((RadioButton) findViewById(R.id.answer_3));
		this.answerButtons.add((RadioButton) findViewById(R.id.answer_4));
		this.answerButtons.add((RadioButton) findViewById(R.id.answer_5));
		this.answerButtons.add((RadioButton) findViewById(R.id.answer_6));
		this.answerButtons.add((RadioButton) findViewById(R.id.answer_7));
		this.answerButtons.add((RadioButton) findViewById(R.id.answer_8));
		this.answerButtons.add((RadioButton) findViewById(R.id.answer_9));

		this.nextButton = ((Button) findViewById(R.id.btnNext));
		this.nextButton.setOnClickListener(new NextClickListener(this));

		this.returnButton = ((Button) findViewById(R.id.btnReturn));
		this.returnButton.setOnClickListener(new ReturnClickListener(this));

		// Called last, because handling the reply needs titleView and the answer buttons to be
		// bound already.
		loadQuestions();
	}

	@Override
	public void onError(Exception exception) {
	}

	@Override
	public void buildMenu(Menu menu) {
	}

	@Override
	public void handleResponse(Response response) {
		TradeBlock[] block = response.getFundRecords();
		// Replies with this header value are ignored entirely.
		if (response.getHeaderValue() == -1369)
			return;
		// A reply with no records only produces a message when its header value is 4; otherwise it
		// is silently dropped.
		if (block == null) {
			if (response.getHeaderValue() == 4)
				showMessage(
						"　　网络连接异常。");
		} else {
			TradeResponse uniTrans = TradeResponse.parse(block[0].getData());
			if (response.getHeaderValue() == 0) {
				if (!uniTrans.isSuccess())
					showMessage(uniTrans.getMessage());
				else if (uniTrans.getRowCount() != 0) {
					// Each reply row becomes one question. A successful reply with zero rows
					// leaves questionCount at 0, so Next stays inactive.
					this.questionCount = uniTrans.getRowCount();
					for (int i = 0; i < this.questionCount; i++) {
						Question q = new Question(this);
						q.number = uniTrans.getInt(i, "1673");
						q.content = uniTrans.getValue(i, "1360");

						q.answerCount = uniTrans.getInt(i, "1381");

						int size = q.answerCount;
						q.answers = new String[size];
						for (int j = 0; j < size; j++) {
							// Answer j's text is read from the row using the j-th key in the
							// question's answerKeys.
							q.answers[j] = uniTrans.getValue(i, q.answerKeys[j]);
						}

						this.questions.add(q);
					}

					Log.e("FundRiskEvaluation2", this.questions.toString());

					showQuestion();
				}
			}else if( response.getHeaderValue() ==  1){
				if(!uniTrans.isSuccess()){
					showMessage(uniTrans.getMessage(),true);
				}else{
					// Stored in FundMenu's static fields so they outlive this screen, then the
					// level is shown to the user.
					FundMenu.riskLevel =uniTrans.getValue( 0, "1336");
					FundMenu.riskResult = uniTrans.getValue( 0,	"1322");

					showMessage("答题成功！你当前的风险等级为："
									+ FundMenu.riskLevel, true);
				}
			}
		}
	}

	@Override
	public void releaseResources() {
	}

	@Override
	public void refreshScreen() {
	}

	@Override
	public void onMenuItem(int pageIndex) {
	}
}

/*
 * Shows the finished piles of the working zone, each with its depth, verticality and uploaded
 * mark, and uploads the checked pile's result. initData fills piles and results in step, one
 * result per pile, with a blank ResultModel where no result row exists, so the checked row's index
 * selects both the pile and its result. UploadTask rebuilds a ReportModel from the stored result,
 * calls uploadResult, waits on a latch for its callback and then for the uploaded mark to be
 * written, and finally toasts the message and reloads the list.
 */
package com.fenrania.rotaryDrillRig.ui.activity;

import android.annotation.SuppressLint;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.tj.cn.baseframework.api.SysOperator;
import com.tj.cn.baseframework.bus.base.CanBus;
import com.tj.cn.baseframework.dao.ResultDao;
import com.tj.cn.baseframework.dao.impl.PilePointDaoImpl;
import com.tj.cn.baseframework.dao.impl.ResultDaoImpl;
import com.tj.cn.baseframework.po.PilePointModel;
import com.tj.cn.baseframework.po.ReportModel;
import com.tj.cn.baseframework.po.ResultModel;
import com.tj.cn.commonutils.utils.ToastUtil;
import com.tj.cn.commonutils.utils.callback.UploadCallback;
import com.tj.cn.commonutils.utils.dbhelper.SqlParam;
import com.tj.cn.commonutils.utils.dbhelper.callback.QueryCallback;
import com.tj.cn.commonutils.vo.PileFinishStateEnum;
import com.fenrania.rotaryDrillRig.R;
import com.fenrania.rotaryDrillRig.app.ActivityManager;
import com.fenrania.rotaryDrillRig.ui.view.DialogUtils;
import com.fenrania.rotaryDrillRig.ui.view.kprogresshud.KProgressHUD;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * 上传: the finished piles of the working zone with their results and whether each is uploaded.
 * The pile picked is uploaded through BusinessComponent.uploadResult, its stored result serving
 * as the report.
 */
public class ResultQueryActivity extends TitledActivity implements View.OnClickListener {

    private static final String TAG = "ResultQueryActivity";
    private ListView lvResult;
    /**
     * piles and results run in parallel: results.get(i) belongs to piles.get(i) and both match row
     * i of lvResult, which is how UploadTask finds them from the checked position.
     */
    private List<PilePointModel> piles = new ArrayList<>();
    private List<ResultModel> results = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_result_query);
        ActivityManager.getInstance().pushStack(this);
        setTitle(true, getString(R.string.menu_upload), false, false);
        lvResult = (ListView) findViewById(R.id.lv_result);
        ((TextView) findViewById(R.id.tv_zone_result)).setText(getString(R.string.pm_zone, TextUtils.isEmpty(SysOperator.getSectName()) ? "" : SysOperator.getSectName()));
        findViewById(R.id.btn_upload_result).setOnClickListener(this);
        findViewById(R.id.ll_back).setOnClickListener(this);
        initData();
    }

    private void initData() {
        piles.clear();
        results.clear();
        // Only piles of the working zone whose IsFinish equals the finished mode are listed; both
        // arguments are passed as text.
        SqlParam param = new SqlParam.Builder("PilePointModel").selection("SiteIntervalId = ? AND IsFinish = ?",
                new String[]{String.valueOf(SysOperator.getSiteIntervalId()), String.valueOf(PileFinishStateEnum.FINISH.getMode())}).build();
        new PilePointDaoImpl().query(param, new QueryCallback() {
            @Override
            protected void queryReal(Cursor cursor) {
                PilePointModel pile = new PilePointModel();
                pile.fromDdCursor(cursor);
                piles.add(pile);
            }

            @Override
            protected void queryEmptyReal(String hint) {
            }
        });
        List<String> rows = new ArrayList<>();
        ResultDao dao = new ResultDaoImpl();
        for (PilePointModel pile : piles) {
            // A pile without a result row shows zeros and not uploaded.
            final ResultModel result = new ResultModel();
            // The result row is matched by the pile's UUID, so a result shares its key with its
            // pile; with no row the fresh ResultModel stays as constructed.
            dao.query(new SqlParam.Builder("ResultModel").selection("UUID = ?", new String[]{pile.getUUID()}).build(), new QueryCallback() {
                @Override
                protected void queryReal(Cursor cursor) {
                    result.fromDdCursor(cursor);
                }

                @Override
                protected void queryEmptyReal(String hint) {
                }
            });
            // The model is added even when no row was found, which keeps results aligned with
            // piles.
            results.add(result);
            // Only IsUpload equal to 1 shows as uploaded; any other value, including a blank
            // model's, shows as not uploaded.
            rows.add(getString(R.string.rq_row, pile.getPileName(), pile.getRow(), pile.getSequence(), result.getPileDepth(),
                    result.getVerticality(), getString(result.getIsUpload() == 1 ? R.string.rq_uploaded : R.string.rq_not_uploaded)));
        }
        lvResult.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_single_choice, rows));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_upload_result: {
                int position = lvResult.getCheckedItemPosition();
                if (position == ListView.INVALID_POSITION) {
                    ToastUtil.showMsg("请选择桩点");
                    break;
                }
                KProgressHUD hud = new KProgressHUD(this);
                hud.setLabel("上传中...");
                // The checked position is handed over as the index into piles and results, which
                // keep the contents of the last initData until the task's onPostExecute rebuilds
                // them.
                new UploadTask(hud).execute(position);
            }
            break;
            case R.id.ll_back:
                ActivityManager.getInstance().endActivity(this);
                break;
            default:
                break;
        }
    }

    /**
     * The report fields uploadResult copies into the result row, taken back from the stored row.
     */
    private static ReportModel toReport(ResultModel result) {
        // Copies field by field, and a few names differ between the two models: PileDepth goes to
        // PileDrillDepth and SinkAvgCurrent to AvgElectirc.
        ReportModel report = new ReportModel();
        report.setHoleDeviationX(result.getHoleDeviationX());
        report.setHoleDeviationY(result.getHoleDeviationY());
        report.setPileDrillDepth(result.getPileDepth());
        report.setSinksTime(result.getSinksTime());
        report.setSinkeTime(result.getSinkeTime());
        report.setLiftsTime(result.getLiftsTime());
        report.setLifteTime(result.getLifteTime());
        report.setSinkaTime(result.getSinkaTime());
        report.setLiftaTime(result.getLiftaTime());
        report.setTimesTamp(result.getTimesTamp());
        report.setAvliftspd(result.getAvliftspd());
        report.setPerfusionV(result.getPerfusionV());
        report.setRemarks(result.getRemarks());
        report.setCooileTop(result.getCooileTop());
        report.setTopHeight(result.getTopHeight());
        report.setVerticality(result.getVerticality());
        report.setStatus(result.getStatus());
        report.setConclusion(result.getConclusion());
        report.setHolePeople(result.getHolePeople());
        report.setHolePhone(result.getHolePhone());
        report.setPilePeople(result.getPilePeople());
        report.setPilePhone(result.getPilePhone());
        report.setAvgElectirc(result.getSinkAvgCurrent());
        report.setCurrentCount(result.getCurrentCount());
        report.setPileDepthCount(result.getPileDepthCount());
        report.setHoldingI(result.getHoldingI());
        report.setGeoCondition(result.getGeoCondition());
        return report;
    }

    @SuppressLint("StaticFieldLeak")
    private class UploadTask extends AsyncTask<Integer, Void, String> {
        private KProgressHUD hud;

        UploadTask(KProgressHUD hud) {
            this.hud = hud;
        }

        @Override
        protected void onPreExecute() {
            DialogUtils.showDialog(hud);
        }

        /**
         * Waits up to 30 s for the answer, then 1 s more: the uploaded mark is written on its own
         * thread after the answer.
         */
        @Override
        protected String doInBackground(Integer... positions) {
            // The message starts as the timeout text and is replaced only if success or failed is
            // called, with the callback's object turned into text.
            final String[] msg = {"上传超时"};
            final CountDownLatch answered = new CountDownLatch(1);
            try {
                int i = positions[0];
                // The report and the pile are both taken at index i so they belong to the same
                // row; any exception from this chain is logged and leaves the timeout message.
                CanBus.Instance().getBusiness().getBusinessComponent().uploadResult(toReport(results.get(i)), piles.get(i), new UploadCallback() {
                    @Override
                    public void success(Object object) {
                        msg[0] = String.valueOf(object);
                        answered.countDown();
                    }

                    @Override
                    public void failed(Object object) {
                        msg[0] = String.valueOf(object);
                        answered.countDown();
                    }
                });
                answered.await(30, TimeUnit.SECONDS);
                // The extra second is spent even when the wait timed out.
                Thread.sleep(1000);
            } catch (Exception ex) {
                Log.e(TAG, "UploadTask:" + ex.getMessage());
            }
            return msg[0];
        }

        @Override
        protected void onPostExecute(String msg) {
            DialogUtils.dimissDialog(hud);
            // The message is shown as it came, whether success, failure or timeout, and initData
            // rereads the rows so the uploaded mark written after the answer appears.
            ToastUtil.showMsg(msg);
            initData();
        }
    }
}

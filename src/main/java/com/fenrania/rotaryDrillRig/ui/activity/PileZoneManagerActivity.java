/*
 * Lists the .txt and .csv files of the data directory beside the piling zones that are not network
 * zones, and either turns a chosen file into a new zone with its piles or deletes a chosen zone
 * with its piles. initData fills two lists, files and zones, in the same order as the rows of the
 * two list views, so onClick maps a checked row straight to its File or PilingZoneModel by
 * position. Each successful import or delete ends by calling initData again so both lists show the
 * new state. Parsing is all-or-nothing: nothing reaches the database until every non-blank line of
 * the file has parsed.
 */
package com.fenrania.rotaryDrillRig.ui.activity;

import android.content.ContentValues;
import android.database.Cursor;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.tj.cn.baseframework.api.SysOperator;
import com.tj.cn.baseframework.bus.base.CanBus;
import com.tj.cn.baseframework.bus.db.DbComponent;
import com.tj.cn.baseframework.dao.impl.PilePointDaoImpl;
import com.tj.cn.baseframework.dao.impl.PilingZoneDaoImpl;
import com.tj.cn.baseframework.po.PilePointModel;
import com.tj.cn.baseframework.po.PilingZoneModel;
import com.tj.cn.commonutils.AppEnvironment;
import com.tj.cn.commonutils.callback.DialogCallBack;
import com.tj.cn.commonutils.utils.ToastUtil;
import com.tj.cn.commonutils.utils.dbhelper.SqlParam;
import com.tj.cn.commonutils.utils.dbhelper.Strategy;
import com.tj.cn.commonutils.utils.dbhelper.callback.InsertCallback;
import com.tj.cn.commonutils.utils.dbhelper.callback.QueryCallback;
import com.tj.cn.commonutils.vo.PilingZoneTypeEnum;
import com.fenrania.rotaryDrillRig.R;
import com.fenrania.rotaryDrillRig.app.ActivityManager;
import com.fenrania.rotaryDrillRig.ui.dialog.DialogTip;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * 导入文件: a .txt or .csv file of the data folder becomes a local zone, one pile a line as
 * "桩名,行,列,X,Y,H" (design coordinates). Local zones are listed and can be deleted with their
 * piles.
 */
public class PileZoneManagerActivity extends TitledActivity implements View.OnClickListener {

    /**
     * files and zones share the order of the rows of lvFile and lvZone; a checked position indexes
     * them directly, so each must only be refilled together with its adapter.
     */
    private ListView lvFile, lvZone;
    private List<File> files = new ArrayList<>();
    private List<PilingZoneModel> zones = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pile_zone_manager);
        ActivityManager.getInstance().pushStack(this);
        setTitle(true, getString(R.string.menu_import), false, false);
        lvFile = (ListView) findViewById(R.id.lv_file_pilezone);
        lvZone = (ListView) findViewById(R.id.lv_zone_pilezone);
        findViewById(R.id.btn_import_pilezone).setOnClickListener(this);
        findViewById(R.id.btn_delete_pilezone).setOnClickListener(this);
        findViewById(R.id.ll_back).setOnClickListener(this);
        initData();
    }

    /**
     * Rebuilds both lists from scratch; the clear calls matter because this runs again after every
     * import and delete.
     */
    private void initData() {
        files.clear();
        List<String> fileNames = new ArrayList<>();
        // listFiles answers null when the directory is missing or cannot be read, which leaves the
        // file list empty rather than failing.
        File[] all = new File(AppEnvironment.getDataDir()).listFiles();
        if (all != null) {
            for (File file : all) {
                // The extension test uses a lower-cased copy of the name, so A.TXT and b.Csv are
                // both offered, while the row shows the name with its case kept.
                String name = file.getName().toLowerCase();
                if (file.isFile() && (name.endsWith(".txt") || name.endsWith(".csv"))) {
                    files.add(file);
                    fileNames.add(file.getName());
                }
            }
        }
        lvFile.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_single_choice, fileNames));

        zones.clear();
        List<String> zoneNames = new ArrayList<>();
        // Every zone whose Type differs from the network type is listed, which includes the manual
        // zones written by importFile.
        SqlParam param = new SqlParam.Builder("PilingZoneModel")
                .selection("Type <> ?", new String[]{String.valueOf(PilingZoneTypeEnum.network.type)}).build();
        new PilingZoneDaoImpl().query(param, new QueryCallback() {
            @Override
            protected void queryReal(Cursor cursor) {
                PilingZoneModel model = new PilingZoneModel();
                model.fromDdCursor(cursor);
                zones.add(model);
                // A row reads as the zone name followed by its pile count, e.g. A区  (120).
                zoneNames.add(model.getPilingZoneName() + "  (" + model.getDesignNum() + ")");
            }

            @Override
            protected void queryEmptyReal(String hint) {
            }
        });
        // The adapter is built after query returns and reads zoneNames as queryReal filled it
        // during that call.
        lvZone.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_single_choice, zoneNames));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_import_pilezone: {
                // INVALID_POSITION means no row is checked, which is the state of a fresh
                // single-choice list until the user taps a row.
                int position = lvFile.getCheckedItemPosition();
                if (position == ListView.INVALID_POSITION) {
                    ToastUtil.showMsg("请选择文件");
                    break;
                }
                importFile(files.get(position));
            }
            break;
            case R.id.btn_delete_pilezone: {
                int position = lvZone.getCheckedItemPosition();
                if (position == ListView.INVALID_POSITION) {
                    ToastUtil.showMsg("请选择桩区");
                    break;
                }
                final PilingZoneModel zone = zones.get(position);
                // The working zone, whose SiteIntervalId SysOperator holds, is refused here, so
                // the zone in use never loses its piles from this screen.
                if (TextUtils.equals(zone.getSiteIntervalId(), SysOperator.getSiteIntervalId())) {
                    ToastUtil.showMsg("当前工作桩区不能删除");
                    break;
                }
                // Deletion happens only on the dialog's confirm callback; cancel just closes the
                // dialog.
                final DialogTip tip = new DialogTip();
                tip.setTitle("删除桩区");
                tip.setMessage("是否删除桩区" + zone.getPilingZoneName() + "及其桩点?");
                tip.setCallBack(new DialogCallBack() {
                    @Override
                    public void click(Object object) {
                        tip.dismissDialog();
                        delete(zone);
                    }

                    @Override
                    public void cancel() {
                        tip.dismissDialog();
                    }
                });
                tip.show();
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
     * The whole file is refused at its first bad line; blank lines are skipped. The zone is named
     * after the file.
     */
    private void importFile(File file) {
        // One fresh UUID becomes the zone's SiteIntervalId and every pile's, which is the key
        // delete later matches on.
        String zoneId = UUID.randomUUID().toString();
        // The extension is cut at the last dot, e.g. A区.v2.csv gives the zone name A区.v2; a dot
        // always exists because initData admits only names ending in .txt or .csv.
        String zoneName = file.getName().substring(0, file.getName().lastIndexOf('.'));
        List<PilePointModel> piles = new ArrayList<>();
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(file), "UTF-8"))) {
            String line;
            // number counts every physical line, blank ones included, so the line given in the
            // error toast is the line in the file.
            for (int number = 1; (line = reader.readLine()) != null; number++) {
                if (line.trim().isEmpty()) {
                    continue;
                }
                // A bad line returns before anything is written, so the database is left untouched
                // and earlier good lines are dropped too.
                PilePointModel pile = parse(line.split(","));
                if (pile == null) {
                    ToastUtil.showMsg("第" + number + "行格式错误");
                    return;
                }
                pile.setUUID(UUID.randomUUID().toString());
                pile.setSiteIntervalId(zoneId);
                pile.setPilingZoneName(zoneName);
                piles.add(pile);
            }
        } catch (IOException ex) {
            ToastUtil.showMsg("读取文件失败");
            return;
        }
        // A file holding only blank lines arrives here with no piles and is refused, so no empty
        // zone is ever created.
        if (piles.isEmpty()) {
            ToastUtil.showMsg("文件无桩点");
            return;
        }
        final PilingZoneModel zone = new PilingZoneModel();
        zone.setSiteIntervalId(zoneId);
        zone.setPilingZoneName(zoneName);
        // The manual type keeps the new zone in this screen's list, and DesignNum records how many
        // piles the file gave.
        zone.setType(PilingZoneTypeEnum.manully.type);
        zone.setDesignNum(piles.size());
        // The zone row is written first, then all its piles in one insertAll; both writes use
        // REPLACE.
        new PilingZoneDaoImpl().insert(new SqlParam.Builder("PilingZoneModel").build(), Strategy.REPLACE, new InsertCallback() {
            @Override
            public ContentValues insertReal(int index) {
                return zone.getContentValues();
            }
        });
        new PilePointDaoImpl().insertAll(new SqlParam.Builder("PilePointModel").build(), Strategy.REPLACE, piles);
        ToastUtil.showMsg("导入成功:" + piles.size() + "个桩点");
        initData();
    }

    /**
     * 桩名,行,列,X,Y,H; null when a field is missing, empty or not a number.
     */
    private static PilePointModel parse(String[] fields) {
        // split drops trailing empty fields, so P1,3,5,1,2, yields five fields and is refused, as
        // is any line with seven or more. A line like P1, 3, 5, 1000.5, 2000.25, 12.3 passes: each
        // field is trimmed, giving row 3, sequence 5, X 1000.5, Y 2000.25 and H 12.3 as a float.
        if (fields.length != 6 || fields[0].trim().isEmpty()) {
            return null;
        }
        try {
            PilePointModel pile = new PilePointModel();
            pile.setPileName(fields[0].trim());
            pile.setRow(Integer.parseInt(fields[1].trim()));
            pile.setSequence(Integer.parseInt(fields[2].trim()));
            pile.setDesignX(Double.parseDouble(fields[3].trim()));
            pile.setDesignY(Double.parseDouble(fields[4].trim()));
            pile.setDesignH(Float.parseFloat(fields[5].trim()));
            return pile;
        } catch (NumberFormatException ex) {
            return null;
        }
    }

    private void delete(PilingZoneModel zone) {
        // The deletes go straight to the DB_BASE database: piles first, then the zone, both
        // matched by the zone's SiteIntervalId.
        DbComponent db = CanBus.Instance().getDb().getDb("DB_BASE");
        String[] args = {zone.getSiteIntervalId()};
        db.delete(new SqlParam.Builder("PilePointModel").selection("SiteIntervalId = ?", args).build(), 0, 1, null);
        db.delete(new SqlParam.Builder("PilingZoneModel").selection("SiteIntervalId = ?", args).build(), 0, 1, null);
        ToastUtil.showMsg("删除成功");
        initData();
    }
}

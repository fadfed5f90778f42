/*
 * Shows a zone's piles and lets the user narrow them through the caller's two query methods. Every
 * search replaces data through setData, which notifies the shared PileAdapter. setPosition scrolls
 * to a pile, and onItemClick sorts the tapped pile by finish state. The caller receives this
 * dialog in the callback so it can close it. All views are bound in the constructor, so setData
 * and setPosition work before show.
 */
package com.fenrania.rotaryDrillRig.ui.dialog;

import android.app.Dialog;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.tj.cn.baseframework.po.PilePointModel;
import com.tj.cn.commonutils.vo.PileFinishStateEnum;
import com.fenrania.rotaryDrillRig.R;
import com.fenrania.rotaryDrillRig.app.BaseApp;

import java.util.ArrayList;
import java.util.List;

/**
 * 桩点列表: the zone's piles, searched by name or by row and column through the caller's query.
 * Picking a finished pile calls pileChecked, any other pile pileSelected; the caller closes the
 * list through the Dialog it is handed.
 */
public class DialogPileList extends Dialog implements View.OnClickListener, AdapterView.OnItemClickListener {

    public interface PileListCFGCallBack {
        //已完成桩点
        void pileChecked(int which, PilePointModel model, Dialog current);

        //未完成桩点
        void pileSelected(int which, PilePointModel model, Dialog current);

        /**
         * @param row 行, -1为全部
         * @param col 列, -1为整行
         */
        List<PilePointModel> query(int row, int col);

        //按桩名查询, 空为全部
        List<PilePointModel> query(String input);
    }

    /**
     * Replaced whole by setData, and read by the adapter, setPosition and onItemClick, which keeps
     * row positions and list indexes in step.
     */
    private List<PilePointModel> data = new ArrayList<>();
    private PileListCFGCallBack callBack;
    private EditText etName, etRow, etCol;
    private ListView lvPiles;
    /**
     * Created by the field initializer, which runs before the constructor body, so setAdapter
     * below receives a real adapter.
     */
    private PileAdapter adapter = new PileAdapter();

    public DialogPileList() {
        super(BaseApp.activity);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_pile_list);
        etName = findViewById(R.id.et_name_pilelist);
        etRow = findViewById(R.id.et_row_pilelist);
        etCol = findViewById(R.id.et_col_pilelist);
        lvPiles = findViewById(R.id.lv_pilelist);
        // The empty view takes the list's place whenever the adapter count is zero, for example
        // after a search with no match.
        lvPiles.setEmptyView(findViewById(R.id.tv_empty_pilelist));
        lvPiles.setAdapter(adapter);
        lvPiles.setOnItemClickListener(this);
        findViewById(R.id.btn_name_pilelist).setOnClickListener(this);
        findViewById(R.id.btn_rowcol_pilelist).setOnClickListener(this);
    }

    public void setData(List<PilePointModel> models) {
        // Null becomes an empty list, so the adapter and onItemClick never dereference null.
        data = models == null ? new ArrayList<PilePointModel>() : models;
        adapter.notifyDataSetChanged();
    }

    /**
     * Scrolls the list to the pile with the same UUID, if it is in the list.
     */
    public void setPosition(PilePointModel model) {
        if (model == null) {
            return;
        }
        // A linear scan in which the first match wins. TextUtils.equals treats two nulls as equal,
        // so a model with a null UUID selects the first row whose UUID is also null.
        for (int i = 0; i < data.size(); i++) {
            if (TextUtils.equals(data.get(i).getUUID(), model.getUUID())) {
                lvPiles.setSelection(i);
                break;
            }
        }
    }

    public void setCallBack(PileListCFGCallBack callBack) {
        this.callBack = callBack;
    }

    @Override
    public void onClick(View v) {
        if (callBack == null) {
            return;
        }
        if (v.getId() == R.id.btn_name_pilelist) {
            // A blank name field is sent as "", which the interface defines as all piles.
            setData(callBack.query(etName.getText().toString().trim()));
        } else {
            // For example, row "3" with col empty calls query(3, -1) for the whole of row 3, and
            // both empty call query(-1, -1) for everything.
            setData(callBack.query(toIndex(etRow), toIndex(etCol)));
        }
    }

    //空为-1，超出int的数字不对应任何桩
    private int toIndex(EditText et) {
        // Non-numeric text such as "3a" also gives Integer.MAX_VALUE, while a negative entry such
        // as "-1" passes through unchanged.
        String text = et.getText().toString().trim();
        try {
            return text.isEmpty() ? -1 : Integer.parseInt(text);
        } catch (NumberFormatException e) {
            return Integer.MAX_VALUE;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (callBack == null) {
            return;
        }
        // The position indexes data directly, valid because the adapter draws from the same list.
        PilePointModel model = data.get(position);
        // Any state other than the FINISH mode counts as unfinished.
        if (model.getIsFinish() == PileFinishStateEnum.FINISH.getMode()) {
            // The dialog itself is passed so the callback decides whether it closes.
            callBack.pileChecked(position, model, this);
        } else {
            callBack.pileSelected(position, model, this);
        }
    }

    private class PileAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return data.size();
        }

        @Override
        public Object getItem(int i) {
            return data.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_pile_list, parent, false);
            }
            PilePointModel model = data.get(i);
            // The same test as onItemClick, so a row's label always agrees with the callback it
            // triggers.
            boolean isFinish = model.getIsFinish() == PileFinishStateEnum.FINISH.getMode();
            ((TextView) convertView.findViewById(R.id.tv_name_item_pile)).setText(model.getPileName());
            ((TextView) convertView.findViewById(R.id.tv_rowcol_item_pile)).setText(
                    parent.getContext().getString(R.string.pilelist_rowcol, model.getRow(), model.getSequence()));
            TextView tvState = convertView.findViewById(R.id.tv_state_item_pile);
            tvState.setText(isFinish ? R.string.pilelist_finish : R.string.pilelist_unfinish);
            // Finished piles are shown in dark green and unfinished ones in red.
            tvState.setTextColor(isFinish ? Color.rgb(0, 128, 0) : Color.RED);
            return convertView;
        }
    }
}

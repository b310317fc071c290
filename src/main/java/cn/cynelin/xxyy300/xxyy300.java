/*
 * Shows a paged list of sentences from the rawData arrays, ten rows per page, with each row
 * pairing the enArray entry and the cnArray entry at the same index. The start index iIndex is
 * shared state. The previous and next buttons, the page spinner and the menu toggle each change
 * iIndex or iEnCnFlag and then call updateList, which builds an adapter from getData and sets the
 * title from indexArray. getData saves the start index to preferences on every refresh, and
 * onCreate reads it back through GetIndex before the first updateList. A screen wake lock is held
 * from onResume until onPause.
 */
package cn.cynelin.xxyy300;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.PowerManager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.Spinner;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.youmi.android.AdManager;

public class xxyy300 extends Activity implements View.OnClickListener {

    static {
        // Runs once when the class is loaded, before onCreate of any instance.
        AdManager.init("YOUR_APP_ID", "YOUR_APP_SECRET", 60, false, "2.1");
    }

    LinearLayout adlayout;
    PowerManager.WakeLock wakeLock;

    /**
     * With 0, updateList binds both the title and info columns; with 1, it binds only title. The
     * menu toggle switches between these two values.
     */
    private int iEnCnFlag = 0;// 是否显示中文标志
    /**
     * Start of the shown page. The shown code only sets it to 0 or moves it in steps of iPageLen,
     * so it stays a multiple of 10, which updateList and the spinner divide back into a page
     * number.
     */
    private int iIndex = 0;
    private int iPageLen = 10;// 每页的行数定义
    /**
     * Upper bound for paging: next stops once iIndex reaches 290, so the last page covers indexes
     * 290 to 299.
     */
    private int iSentenceCount = 300;// 句子数

    // 显示列表的view
    private ListView listView;

    // 上一页，下一页按钮
    private Button btPre, btNext;

    // 页面顶部的索引
    private Spinner spinnerIndex;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main);

        // 初始化ListView
        listView = findViewById(R.id.mainlist);

        // 初始化上一页和下一页按钮，包括相应事件
        btPre = findViewById(R.id.view_btn_pre);
        btPre.setOnClickListener(this);
        btNext = findViewById(R.id.view_btn_next);
        btNext.setOnClickListener(this);

        // 获取上次的index
        iIndex = GetIndex();
        // Must run after listView is found, since updateList sets its adapter.
        updateList(iEnCnFlag, iIndex);

        // 初始化spinner
        initSpinner();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Keep the screen bright while the activity is in the foreground
        PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
        // ON_AFTER_RELEASE lets the screen stay on a little after release instead of dimming at
        // once.
        wakeLock = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ON_AFTER_RELEASE, "MyActivity");
        wakeLock.acquire();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Be sure to release the lock
        if (wakeLock != null) {
            wakeLock.release();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.view_btn_pre: {
                // 如果iIndex>=iPageLen，那么iIndex-=iPageLen,重新加载列表
                if (iIndex >= iPageLen) {
                    iIndex -= iPageLen;
                }
                // 更新Listview
                updateList(iEnCnFlag, iIndex);
            }
            break;
            case R.id.view_btn_next: {
                // With 300 sentences and 10 per page, this moves forward only while iIndex is
                // below 290: 280 goes to 290, and 290 stays.
                if (iIndex < iSentenceCount - iPageLen) {
                    iIndex += iPageLen;
                }
                // 更新Listview
                updateList(iEnCnFlag, iIndex);
            }
            break;
            default:
                break;
        }
    }

    void initSpinner() {
        spinnerIndex = findViewById(R.id.view_sp_index);
        String seq[] = rawData.indexArray;
        ArrayAdapter<CharSequence> adapter = new ArrayAdapter<CharSequence>(this, android.R.layout.simple_spinner_item, seq);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerIndex.setAdapter(adapter);
        // Preselects the page restored from preferences, e.g. index 40 selects entry 4.
        spinnerIndex.setSelection(iIndex / iPageLen);
        spinnerIndex.setOnItemSelectedListener(new Spinner.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Position 3 gives iIndex 30, which shows sentences 30 to 39.
                iIndex = iPageLen * position;
                updateList(iEnCnFlag, iIndex);
            }

            public void onNothingSelected(AdapterView<?> arg0) {

            }
        });
    }

    // 刷新列表
    private void updateList(int iFlag, int iIndex) {
        SimpleAdapter adapter = null;
        if (iFlag == 0) {
            adapter = new SimpleAdapter(this, getData(iIndex), R.layout.list, new String[]{"title", "info"},
                    new int[]{R.id.title, R.id.info});
        } else if (iFlag == 1) {
            adapter = new SimpleAdapter(this, getData(iIndex), R.layout.list, new String[]{"title"}, new int[]{R.id.title});
        } else {
            adapter = new SimpleAdapter(this, getData(iIndex), R.layout.list, new String[]{"info"}, new int[]{R.id.info});
        }
        // Page number for the title, e.g. iIndex 30 reads indexArray[3].
        int position = iIndex / iPageLen;
        String strCurrent = rawData.indexArray[position];
        setTitle(strCurrent);

        listView.setAdapter(adapter);
    }

    /**
     * Every list refresh passes through here, so saving the index at this point persists each page
     * change; the saved value is what GetIndex returns on the next start.
     */
    private List<Map<String, Object>> getData(int iIndex) {

        // 记录最后的index
        recordIndex(iIndex);

        List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();

        // Reads iPageLen consecutive entries starting at iIndex, so iIndex must be at most the
        // array length minus iPageLen.
        for (int i = iIndex; i < iPageLen + iIndex; i++) {
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("title", rawData.enArray[i]);
            map.put("info", rawData.cnArray[i]);
            list.add(map);

        }

        return list;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        String strMenu1;
        // The first item's label follows the current flag, so it names what the toggle will do
        // next.
        if (iEnCnFlag == 0) {
            strMenu1 = "隐藏中文";
        } else {
            strMenu1 = "显示中文";
        }
        // Menu.FIRST and Menu.FIRST + 1 are the ids matched in onOptionsItemSelected.
        menu.add(Menu.NONE, Menu.FIRST, 0, strMenu1);
        menu.add(Menu.NONE, Menu.FIRST + 1, 0, "关于");
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        super.onOptionsItemSelected(item);
        switch (item.getItemId()) {
            case Menu.FIRST:
                // Flips the flag and relabels the item in place, then rebuilds the list for the
                // current page.
                if (iEnCnFlag == 0) {
                    iEnCnFlag = 1;
                    item.setTitle("显示中文");
                } else {
                    iEnCnFlag = 0;
                    item.setTitle("隐藏中文");
                }
                updateList(iEnCnFlag, iIndex);
                break;
            case Menu.FIRST + 1:
                AboutDlg();
                break;

            default:
                break;
        }
        return true;
    }

    /**
     * Builds a cancelable dialog with only a title and a message and no buttons, so it is closed
     * with the back key.
     */
    private void AboutDlg() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("关于");
        builder.setMessage("小学英语300句是一本很好的学习英语的书籍。把它写成一个工具，相信可以给广大英语爱好者很大的帮助");
        builder.setCancelable(true);
        AlertDialog dlg = builder.create();
        dlg.show();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    // 保存当前index,便于下次打开时直接显示
    public void recordIndex(int iIndex) {
        // Stored as a string under pageindex in the private "data" preferences; commit writes
        // synchronously.
        SharedPreferences sharedata = getSharedPreferences("data", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedata.edit();
        String strIndex = String.valueOf(iIndex);
        editor.putString("pageindex", strIndex);
        editor.commit();
    }

    public int GetIndex() {
        SharedPreferences sharePreferences = getSharedPreferences("data", Context.MODE_PRIVATE);
        String strIndex = sharePreferences.getString("pageindex", "0");
        // Falls back to 0 when nothing has been saved yet. A stored value that is not an integer
        // string would throw NumberFormatException.
        return Integer.valueOf(strIndex);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

}

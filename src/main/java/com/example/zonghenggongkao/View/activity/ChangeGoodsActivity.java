/*
 * Edits or adds a shipping address. The screen loads the province/city/district tree from the
 * server and, when the intent carries an address, fills the form from it. initContent binds the
 * views, starts the area request and attaches listeners. The area reply builds the picker's
 * parallel lists and only then runs the form fill, because that fill walks the tree. Saving
 * validates the fields and posts the address either as an update (non-zero id extra, keeping the
 * stored region ids) or as an add (using the ids chosen in the three-level picker).
 */
package com.example.zonghenggongkao.View.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.example.zonghenggongkao.Bean.Address;
import com.example.zonghenggongkao.Bean.AreaTree;
import com.example.zonghenggongkao.Bean.Common;
import com.example.zonghenggongkao.MyApplication;
import com.example.zonghenggongkao.R;
import com.example.zonghenggongkao.Utils.ApiUrls;
import com.example.zonghenggongkao.Utils.AppManager;
import com.example.zonghenggongkao.Utils.DeviceUtils;
import com.example.zonghenggongkao.Utils.pickerview.view.OptionsPickerView;
import com.example.zonghenggongkao.View.activity.base.BaseActivity;
import com.example.zonghenggongkao.network.request.BaseHttpListRequest;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

public class ChangeGoodsActivity extends BaseActivity implements View.OnClickListener{

    private ArrayList<String> provinceNames = new ArrayList<>();
    private ArrayList<ArrayList<String>> cityNames = new ArrayList<>();
    private ArrayList<ArrayList<ArrayList<String>>> districtNames = new ArrayList<>();
    /**
     * Address passed in the "user" extra. In edit mode, submitForm takes its region ids and
     * default flag from here rather than from the picker.
     */
    private Address address;
    private TextView titleView;
    private TextView saveView;
    private EditText nameEdit;
    private EditText phoneEdit;
    private EditText qqEdit;
    private EditText detailEdit;
    private TextView addressView;
    private ImageView backIcon;
    private RelativeLayout pickerLayout;
    private OptionsPickerView pickerView;
    /**
     * Parsed area tree, null until the area request succeeds. The region click does nothing while
     * it is null.
     */
    private List<AreaTree> areaTree;
    private ArrayList<AreaTree> provinces;
    /**
     * Index-aligned with areaTree: cities.get(i) holds the cities of province i, and
     * districts.get(i).get(j) holds the districts of city j of that province. The picker's three
     * positions can therefore index all three lists directly.
     */
    private ArrayList<ArrayList<AreaTree>> cities;
    private ArrayList<ArrayList<ArrayList<AreaTree>>> districts;
    final Timer timer = new Timer();
    /**
     * Boxed so that "never picked" is null. The picker callback sets all three together, and the
     * add path rejects null or zero before sending.
     */
    private Integer provinceId;
    private Integer cityId;
    private Integer districtId;
    /**
     * Read in initView from the "userName" preferences under "userId"; 0 when nothing is stored
     * there.
     */
    private int userId;
    private ImageView nameDeleteIcon;
    private ImageView qqDeleteIcon;
    private ImageView phoneDeleteIcon;
    private ImageView addressDeleteIcon;
    private ImageView detailDeleteIcon;
    /**
     * Value of the "id" extra. 0 (also the default when the extra is absent) makes submitForm take
     * the add path; any other value makes it an update of that address.
     */
    private int addressId;
    private Thread backgroundThread;

    /**
     * Left empty; this screen does its layout and setup in initContent.
     */
    @Override
    protected void onStart(Bundle savedInstanceState) {

    }
    @Override
    protected void initData() {
    }

    /**
     * Called from the area reply after areaTree is set, because the region text is found by
     * walking that tree. Returns with the form untouched when there are no extras or no "user"
     * address.
     */
    private void fillFormFromIntent() {
        String areaText = "";
        //修改时才回显数据

        Bundle bundle = getIntent().getExtras();
        if (bundle == null) {
            return;
        }
        Log.e("TAG", "extreas" + bundle);
        address = (Address) bundle.getSerializable("user");
        Log.e("TAG", "user" + address);
        // Read before the address null check, so addressId is set even when no address object came
        // with the intent.
        addressId = getIntent().getIntExtra("id", 0);
        //如果存在address不为空,才回填数据
        if (address == null) {
            return;
        }
        // Each text field is filled only when its value is non-null, so missing values leave the
        // field as it was.
        if (null != address.getRealName()) {
            nameEdit.setText(address.getRealName());
        }
        if (null != address.getQqNumber()) {
            qqEdit.setText(address.getQqNumber());
        }
        if (null != address.getLinkPhone()) {
            phoneEdit.setText(address.getLinkPhone());
        }
        //判断 省市区是否都有,都有才可以执行该方法,否则错误
        if (address.getProvinceId() != 0 && address.getCityId() != 0 && address.getDistrictId() != 0) {
            //循环省份
            for (int i = 0; i < areaTree.size(); i++) {
                //如果对应相同ID 则继续查找
                if (address.getProvinceId() == areaTree.get(i).getAreaId()) {
                    //循环每个城市
                    for (int j = 0; j < areaTree.get(i).getChildren().size(); j++) {
                        // Each level compares an id from the address with areaId in the tree. The
                        // loops have no break, so the whole subtree is scanned, and areaText is
                        // set only where province, city and district ids all match along one path.
                        if (address.getCityId() == areaTree.get(i).getChildren().get(j).getAreaId()) {
                            //循环每个地区
                            for (int k = 0; k < areaTree.get(i).getChildren().get(j).getChildren().size(); k++) {
                                if (address.getDistrictId() == areaTree.get(i).getChildren().get(j).getChildren().get(k).getAreaId()) {

                                    // The display text joins the province, city and district names
                                    // with no separator. If the ids match no entry in the tree,
                                    // areaText stays empty and the address row is left blank.
                                    areaText = areaTree.get(i).getName() + areaTree.get(i).getChildren().get(j).getName() + areaTree.get(i).getChildren().get(j).getChildren().get(k).getName();
                                }
                            }
                        }
                    }
                }
            }
            // The region row and its clear icon change only when all three ids were non-zero and
            // matched a path in the tree; otherwise the row is left as it was.
            if (!areaText.equals("")) {
                addressDeleteIcon.setVisibility(View.VISIBLE);
                addressView.setText(areaText);
            }
        }
        if (null != address.getDetail()) {
            detailEdit.setText(address.getDetail());
        }

    }

    /**
     * Posts an edited address to the save endpoint, with the address serialized to JSON by
     * fastjson as the body. An accepted reply shows a toast and closes the screen; a refused one
     * stays open with the server's message.
     */
    private void saveAddress(final Address address) {
        BaseHttpListRequest request = new BaseHttpListRequest("post") {

            @Override
            protected String getBody() {
                return JSON.toJSONString(address);
            }

            @Override
            protected void onSuccess(String content) {
                if (!saved(content)) {
                    return;
                }
                Toast.makeText(ChangeGoodsActivity.this, "修改地址设置成功", Toast.LENGTH_SHORT).show();
                ChangeGoodsActivity.this.finish();
            }

            @Override
            public String getUrl() {
                String url = ApiUrls.SAVE_ADDRESS;
                Log.e("TAG", " NetConfigUtils.SAVEADDRESS"+url);
                return url;
            }
        };
        request.execute(this);
        // Result code 100 with the original intent is set as soon as the request is started,
        // without waiting for the reply. The caller receives it whenever this screen closes.
        setResult(100,this.getIntent());
    }

    /** Whether the save reply says the address was taken; a refusal shows the server's message. */
    private boolean saved(String content) {
        // A null reply counts as not saved and shows nothing. Otherwise the reply is parsed as
        // Common, and its success flag decides the outcome.
        if (content == null) {
            return false;
        }
        Common common = JSON.parseObject(content, Common.class);
        if (!common.isSuccess()) {
            Toast.makeText(this, common.getMessage(), Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    /**
     * Checks the fields in a fixed order (name, phone, detail, qq, then region) and stops at the
     * first failure, so one tap shows at most one message. It then builds a fresh Address from the
     * trimmed text and userId, and addressId chooses update or add.
     */
    private void submitForm() {
        // validate
        String name = nameEdit.getText().toString().trim();
        String phone = phoneEdit.getText().toString().trim();
        String detail = detailEdit.getText().toString().trim();
        String qq = qqEdit.getText().toString().trim();
        if ("".equals(name)) {
            Toast.makeText(this, "您还没有填写真实姓名", Toast.LENGTH_SHORT).show();
            return;
        }
        // Only the trimmed length is tested, not the characters: a 10-character entry is refused
        // and any 11 characters pass.
        if (phone.length() != 11) {
            Toast.makeText(this, "请填写正确的电话", Toast.LENGTH_SHORT).show();
            return;
        }
        if ("".equals(detail)) {
            Toast.makeText(this, "您还没有填写地址", Toast.LENGTH_SHORT).show();
            return;
        }
        if ("".equals(qq)) {
            Toast.makeText(this, "您还没有填写qq", Toast.LENGTH_SHORT).show();
            return;
        }

        final Address address = new Address();
        address.setRealName(name);
        address.setLinkPhone(phone);
        address.setDetail(detail);
        address.setQqNumber(qq);
        address.setUserId(userId);
        // Edit path: the region ids, default flag and addressId come from the passed address, so a
        // region chosen in the picker is not sent here. The update goes through saveAddress.
        if (addressId != 0) {
            //如果绑定地址id不为0,则为修改,修改则不能重新选择省市区,故取原来的值
            if (this.address.getProvinceId() != 0 && this.address.getCityId() != 0 && this.address.getDistrictId() != 0) {
                address.setProvinceId(this.address.getProvinceId());
                address.setCityId(this.address.getCityId());
                address.setDistrictId(this.address.getDistrictId());
                address.setDefault(this.address.isDefault());
                address.setAddressId(addressId);
                saveAddress(address);
            } else {
                Toast.makeText(this, "您还没有选择省市地址", Toast.LENGTH_SHORT).show();
                return;
            }
        } else {
            //新增
            if (provinceId != null && cityId != null && districtId != null
                    && provinceId != 0 && cityId != 0 && districtId != 0) {
                // Reached only when all three picked ids are set and non-zero. A new address is
                // always sent as non-default.
                address.setProvinceId(provinceId);
                address.setCityId(cityId);
                address.setDistrictId(districtId);
                address.setDefault(false);
            } else {
                Toast.makeText(this, "您还没有选择省市地址", Toast.LENGTH_SHORT).show();
                return;
            }
            // Same JSON body and reply handling as saveAddress, but sent to the add endpoint with
            // its own toast. Unlike saveAddress, this path sets no activity result.
            BaseHttpListRequest request = new BaseHttpListRequest("post") {

                @Override
                protected String getBody() {
                    return JSON.toJSONString(address);
                }

                @Override
                protected void onSuccess(String content) {
                    Log.e("TAG", "content" + content);
                    if (!saved(content)) {
                        return;
                    }
                    Toast.makeText(ChangeGoodsActivity.this, "添加成功", Toast.LENGTH_SHORT).show();
                    ChangeGoodsActivity.this.finish();
                }

                @Override
                public String getUrl() {
                    String url = ApiUrls.ADD_ADDRESS;
                    Log.e("TAG", "netconfigUtils"+url);
                    return url;
                }
            };
            request.execute(this);
        }


    }

    /**
     * Sets the header, routes every clickable view to onClick, and adds watchers that hide a
     * field's clear icon when its text becomes empty and show it otherwise. The region row has no
     * watcher; its icon is switched by hand in fillFormFromIntent, the picker callback and the
     * clear click.
     */
    private void bindListeners() {
        backIcon.setVisibility(View.VISIBLE);
        backIcon.setImageResource(R.drawable.icon_back);
        backIcon.setOnClickListener(this);
        titleView.setText("编辑收货地址");
        saveView.setOnClickListener(this);
        addressView.setOnClickListener(this);
        nameDeleteIcon.setOnClickListener(this);
        qqDeleteIcon.setOnClickListener(this);
        phoneDeleteIcon.setOnClickListener(this);
        addressDeleteIcon.setOnClickListener(this);
        detailDeleteIcon.setOnClickListener(this);
        nameEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.toString().equals("")) {
                    nameDeleteIcon.setVisibility(View.GONE);
                } else {
                    nameDeleteIcon.setVisibility(View.VISIBLE);
                }
            }
        });
        qqEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.toString().equals("")) {
                    qqDeleteIcon.setVisibility(View.GONE);
                } else {
                    qqDeleteIcon.setVisibility(View.VISIBLE);
                }
            }
        });
        phoneEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.toString().equals("")) {
                    phoneDeleteIcon.setVisibility(View.GONE);
                } else {
                    phoneDeleteIcon.setVisibility(View.VISIBLE);
                }
            }
        });
        detailEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.toString().equals("")) {
                    detailDeleteIcon.setVisibility(View.GONE);
                } else {
                    detailDeleteIcon.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * Binds every view field and reads the user id. It runs before loadAreas and bindListeners,
     * both of which use these fields.
     */
    private void initView() {
        backIcon = findViewById(R.id.back_my);
        titleView = findViewById(R.id.title_my);
        saveView = findViewById(R.id.tv_save_my);
        nameEdit = findViewById(R.id.tv_my_name);
        phoneEdit = findViewById(R.id.ev_my_number);
        qqEdit = findViewById(R.id.et_my_qq);
        addressView = findViewById(R.id.btn_my_ads);
        pickerLayout = findViewById(R.id.rl_picker);
        detailEdit = findViewById(R.id.ev_my_ads_details);
        nameDeleteIcon = findViewById(R.id.iv_name_delete);
        qqDeleteIcon = findViewById(R.id.iv_qq_delete);
        phoneDeleteIcon = findViewById(R.id.iv_phone_delete);
        addressDeleteIcon = findViewById(R.id.iv_address_delete);
        detailDeleteIcon = findViewById(R.id.iv_detail_delete);

        //获取用户信息
        SharedPreferences preferences = MyApplication.getInstance().getSharedPreferences("userName", Context.MODE_PRIVATE);
        userId = preferences.getInt("userId", 0);
    }


    /**
     * Fetches the area tree with a GET and no body. On success it copies each province's cities
     * and each city's districts into cities and districts, then fills the form from the intent.
     */
    private void loadAreas() {
        //加载省市区的数据
        BaseHttpListRequest request = new BaseHttpListRequest("get") {
            @Override
            protected String getBody() {
                return null;
            }

            @Override
            protected void onSuccess(String content) {
                areaTree = JSON.parseArray(content, AreaTree.class);
                cities = new ArrayList<>();
                provinces = new ArrayList<>();
                districts = new ArrayList<>();

                for (int i = 0; i < areaTree.size(); i++) {
                    //保存每个省份的城市,每个城市的地区
                    ArrayList<AreaTree> provinceCities = new ArrayList<>();
                    ArrayList<ArrayList<AreaTree>> provinceDistricts = new ArrayList<>();
                    //循环每个城市
                    for (int j = 0; j < areaTree.get(i).getChildren().size(); j++) {
                        //获得每个城市
                        provinceCities.add(areaTree.get(i).getChildren().get(j));
                        //保存每个城市的地区
                        ArrayList<AreaTree> cityDistricts = new ArrayList<>();
                        // A city with no districts still gets an empty list, keeping
                        // districts.get(i).get(j) in step with cities.get(i).get(j). The picker
                        // callback checks for that empty list.
                        if (areaTree.get(i).getChildren().get(j).getChildren().size() != 0) {
                            //循环每个地区
                            for (int k = 0; k < areaTree.get(i).getChildren().get(j).getChildren().size(); k++) {
                                //获得每个地区(市里面的级别为3的地区)
                                cityDistricts.add(areaTree.get(i).getChildren().get(j).getChildren().get(k));
                            }
                        }
                        provinceDistricts.add(cityDistricts);
                    }

                    cities.add(provinceCities);
                    districts.add(provinceDistricts);
                }
                if (ChangeGoodsActivity.this.getIntent() != null) {
                    fillFormFromIntent();
                }
            }

            @Override
            public String getUrl() {
                String url = ApiUrls.AREA_TREE;
                Log.e("TAG", "AREATREE" + url);
                return url;
            }
        };
        request.execute(this);
    }

    @Override
    protected void initContent(Bundle savedInstanceState) {
        // Phones are locked to portrait; tablets keep the default orientation.
        if (!DeviceUtils.isTablet(this)) {
            //固定竖屏
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        //页面内容填充
        setContentView(R.layout.activity_change_goods);

        // Registered with AppManager, so the back icon can close this screen through
        // finishActivity by class.
        AppManager.getInstance().addActivity(this);
        //初始化相关组件
        initView();
        //加载数据成功后--回调 转到系统其他方法
        loadAreas();
        //添加事件监听
        bindListeners();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_my://返回
                AppManager.getInstance().finishActivity(ChangeGoodsActivity.class);
                break;
            case R.id.tv_save_my://保存
                submitForm();

                break;
            // The picker is rebuilt on every tap from the current lists and is given areaTree
            // itself as the first level. Tapping outside does not dismiss it.
            case R.id.btn_my_ads://收货地址
                Log.e("TAG", "ads");
                if (areaTree == null) {
                    break;
                }
                //初始化
                    pickerView = new OptionsPickerView.Builder(this, new OptionsPickerView.OnOptionsSelectListener() {
                        @Override
                        public void onOptionsSelect(int options1, int options2, int options3, View v) {
                            // For a city with no districts there is no third entry to read, so the
                            // choice is dropped and the earlier ids and text stay. For example,
                            // province 0 and city 2 with an empty district list return here.
                            if (districts.get(options1).get(options2).isEmpty()) {
                                return;
                            }
                            //返回的分别是三个级别的选中位置
                            String areaText = areaTree.get(options1).getName() +
                                    cities.get(options1).get(options2).getName() + districts.get(options1).get(options2).get(options3)
                                    .getName();
                            Log.e("TAG", "txxtxtxtxtt" + areaText);
                            Toast.makeText(ChangeGoodsActivity.this, areaText, Toast.LENGTH_SHORT).show();

                            //保存对应的每个id值,传给后台
                            provinceId = areaTree.get(options1).getAreaId();
                            cityId = cities.get(options1).get(options2).getAreaId();
                            districtId = districts.get(options1).get(options2).get(options3).getAreaId();
                            Log.e("TAG", "txxtxtxtxtt" + areaText + "-" + String.valueOf(provinceId) + "-" + String.valueOf(cityId) + "-" + String.valueOf(districtId));
                            addressView.setText(areaText);
                            if (areaText.equals("")) {
                                addressDeleteIcon.setVisibility(View.GONE);
                            } else {
                                addressDeleteIcon.setVisibility(View.VISIBLE);
                            }
                        }
                    }).setTitleText("城市选择").setDividerColor(Color.BLACK).setTextColorCenter(Color.BLACK).setContentTextSize(20).setOutSideCancelable(false).build();

                    pickerView.setPicker(areaTree, cities, districts);
                    pickerView.show();
                break;
            case R.id.iv_name_delete:
                nameEdit.setText("");
                break;
            case R.id.iv_qq_delete:
                qqEdit.setText("");
                break;
            case R.id.iv_phone_delete:
                phoneEdit.setText("");
                break;
            // Only the shown text and icon change; provinceId, cityId and districtId keep their
            // values.
            case R.id.iv_address_delete:
                addressView.setText("");
                addressDeleteIcon.setVisibility(View.GONE);
                break;
            case R.id.iv_detail_delete:
                detailEdit.setText("");
                break;
            default:
                break;
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key finishes the screen, and the event is still passed on to the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }
}

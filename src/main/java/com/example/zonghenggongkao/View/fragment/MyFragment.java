/*
 * Builds the "mine" tab from an account block and a pager of four record pages added below it. The
 * name and phone shown come from local preferences, and each opens an editor whose returned result
 * updates the text. The delivery address list is fetched again on every onResume and after each
 * delete or set-default request. This way, edits made in other screens appear when the user
 * returns.
 */
package com.example.zonghenggongkao.View.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.fastjson.JSON;
import com.example.zonghenggongkao.Bean.Address;
import com.example.zonghenggongkao.R;
import com.example.zonghenggongkao.Utils.ApiUrls;
import com.example.zonghenggongkao.Utils.AppPrefs;
import com.example.zonghenggongkao.Utils.SpUtils;
import com.example.zonghenggongkao.View.activity.ChangeGoodsActivity;
import com.example.zonghenggongkao.View.activity.ChangeNameActivity;
import com.example.zonghenggongkao.View.activity.ChangePassActivity;
import com.example.zonghenggongkao.View.activity.ChangePhoneActivity;
import com.example.zonghenggongkao.View.activity.newTopic.Fragments.HomePagerAdapter;
import com.example.zonghenggongkao.View.adapter.AddressListAdapter;
import com.example.zonghenggongkao.View.fragment.myfragment.OffLineTinyFragment;
import com.example.zonghenggongkao.View.fragment.myfragment.record.MockRecordFragment;
import com.example.zonghenggongkao.View.fragment.myfragment.record.PaperRecordFragment;
import com.example.zonghenggongkao.View.fragment.myfragment.record.SpecialRecordFragment;
import com.example.zonghenggongkao.network.request.BaseHttpListRequest;
import com.example.zonghenggongkao.network.request.BaseHttpRequest;

import java.util.Arrays;
import java.util.List;

/** The "mine" tab. */
public class MyFragment extends Fragment {

    public static MyFragment newInstance() {
        return new MyFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_my, container, false);
        ((TextView) view.findViewById(R.id.tv_title)).setText("我的");
        bindAccount(view);
        addPages((ViewGroup) view);
        return view;
    }

    /** The downloaded micro-lessons and the user's records (mock exams, paper and special practices), one page each. */
    private void addPages(ViewGroup parent) {
        // The order here is the page order in the pager.
        final List<Fragment> pages = Arrays.<Fragment>asList(new OffLineTinyFragment(),
                new MockRecordFragment(), new PaperRecordFragment(), new SpecialRecordFragment());
        ViewPager pager = new ViewPager(parent.getContext());
        // A pager created in code has no view id, and the fragment pager adapter needs one to
        // attach the child fragments.
        pager.setId(R.id.vp_my);
        pager.setAdapter(new HomePagerAdapter(getChildFragmentManager(), pages) {
            @Override
            public int getCount() {
                // The count is the size of the list, which is four.
                return pages.size(); // no answer-sheet end page here
            }
        });
        // The layout params are LinearLayout ones; with a height of 0 and a weight of 1, the pager
        // takes the height left below the account block.
        parent.addView(pager, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
    }

    // Account block: nickname, password, phone and the delivery addresses.
    private TextView nameView;
    /**
     * Updated from the "PHONE" extra of a result with code 20.
     */
    private TextView phoneView;
    /**
     * Created once in bindAccount; loadAddresses replaces its data on every reload.
     */
    private AddressListAdapter addressAdapter;

    private void bindAccount(View view) {
        nameView = view.findViewById(R.id.tv_my_name);
        // Shows an empty string when no user name is stored.
        nameView.setText(AppPrefs.getInstance().getUserPreferences().getString("userName", ""));
        nameView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Request code 10. onActivityResult picks the view by the returned result code,
                // not this request code.
                startActivityForResult(new Intent(getContext(), ChangeNameActivity.class), 10);
            }
        });
        view.findViewById(R.id.tv_my_pass).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getContext(), ChangePassActivity.class));
            }
        });
        phoneView = view.findViewById(R.id.tv_my_phone);
        phoneView.setText((String) SpUtils.get(getContext(), "loginMobile", ""));
        phoneView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivityForResult(new Intent(getContext(), ChangePhoneActivity.class), 20);
            }
        });
        view.findViewById(R.id.tv_add_address).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), ChangeGoodsActivity.class);
                // Id 0 opens the editor for a new address; edits pass the real address id with the
                // item.
                intent.putExtra("id", 0);
                startActivity(intent);
            }
        });
        addressAdapter = new AddressListAdapter(getContext());
        addressAdapter.setOnGoodsClickListener(new AddressListAdapter.OnGoodsClickListener() {
            @Override
            public void onItemClick(View v, int id) {
                if (v.getId() == R.id.goods_change) {
                    // Scans the loaded addresses for the tapped id and opens the editor with that
                    // Address as the "user" extra; each item with that id opens a screen.
                    for (int i = 0; i < addressAdapter.getCount(); i++) {
                        if (addressAdapter.getItem(i).getAddressId() == id) {
                            startActivity(new Intent(getContext(), ChangeGoodsActivity.class).putExtra("user", addressAdapter.getItem(i)).putExtra("id", id));
                        }
                    }
                } else {
                    // Appends the address id to the base URL, so id 42 with the delete button
                    // calls DELETE_ADDRESS + "42". Any other button sets the default.
                    changeAddress((v.getId() == R.id.goods_deleted ? ApiUrls.DELETE_ADDRESS : ApiUrls.DEFAULT_ADDRESS) + id);
                }
            }

            @Override
            public void onLinearItem(int id, String name, String phone, String address) {
            }
        });
        ((ListView) view.findViewById(R.id.lv_address)).setAdapter(addressAdapter);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloading here picks up addresses added or changed in ChangeGoodsActivity once the user
        // comes back.
        loadAddresses();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The result's data must carry "NAME" for code 10 and "PHONE" for code 20; a null data
        // Intent with either code throws.
        if (resultCode == 10) nameView.setText(data.getStringExtra("NAME"));
        if (resultCode == 20) phoneView.setText(data.getStringExtra("PHONE"));
    }

    private void loadAddresses() {
        new BaseHttpListRequest("get") {
            @Override
            public String getUrl() {
                return ApiUrls.ADDRESS_LIST;
            }

            @Override
            protected void onResponse(String content) {
                // On a failed request the content is null and the list keeps what it had.
                if (content != null) addressAdapter.setAddresses(JSON.parseArray(content, Address.class));
            }
        }.execute(getContext());
    }

    /** Deletes an address or makes it the default, then shows the list again. */
    private void changeAddress(String url) {
        new BaseHttpRequest("get") {
            @Override
            public String getUrl() {
                return url;
            }

            @Override
            protected void onResponse(String content) {
                // Reloads whatever the reply, including a null one from a failure.
                loadAddresses();
            }
        }.execute(getContext());
    }
}

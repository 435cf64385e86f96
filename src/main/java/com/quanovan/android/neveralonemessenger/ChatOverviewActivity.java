/*
 * Shows one user's board in a fragment activity and sets up its action bar with up navigation and
 * a title. When the board fragment is created, the activity looks up the matching friend record.
 * If a stored picture file for that friend exists on external storage, it becomes the action bar
 * icon.
 */
package com.quanovan.android.neveralonemessenger;

import android.app.ActionBar;
import android.app.Fragment;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;

import com.belmevia.sdk.pub.activities.SCBoardFragmentActivity;
import com.belmevia.sdk.pub.db.data.SCFriendData;
import com.belmevia.sdk.pub.db.util.core.DatabaseHelper;
import com.j256.ormlite.dao.Dao;

import java.io.File;
import java.sql.SQLException;
import java.util.List;

public class ChatOverviewActivity extends SCBoardFragmentActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final ActionBar actionBar = getActionBar();
        // Enable up navigation via the home button
        actionBar.setHomeButtonEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowHomeEnabled(false);
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setDisplayUseLogoEnabled(false);
    }

    @Override
    protected Fragment onCreateBoardFragment(String userid) {
        // The fragment comes from the base class unchanged; this override only adds the icon
        // lookup.
        final Fragment fragment = super.onCreateBoardFragment(userid);

        final Dao<SCFriendData, String> dao = DatabaseHelper.getDefaultDao(SCFriendData.class);

        List<SCFriendData> FData = null;

        // A query failure is only printed. FData stays null and the loop below is skipped.
        try {
            FData = dao.queryForAll();
        } catch (SQLException e) {
            e.printStackTrace();
        }

        SCFriendData myFriend = null;
        // Scans every friend record. If several share the id, the last match wins.
        for(int i=0 ; FData != null && i < FData.size() ; i++)
        {
            SCFriendData tmp = FData.get(i);
            if(TextUtils.equals(tmp.getId(), userid))
            {
                myFriend = tmp;
            }
        }

        // use the friend's stored picture (thumbnail first) as action bar icon
        if(myFriend != null)
        {
            String imageName = myFriend.getImageLarge();
            if(imageName != null){
                String[] imgsplit = imageName.split("://");
                File imgFile = new File(Environment.getExternalStorageDirectory().getAbsolutePath()	+ "/data/com.quanovan.android.neveralonemessenger/Never Alone Messenger/usr_images/" + "thumb-" + imgsplit[imgsplit.length - 1]);
                if( !imgFile.exists() )
                    imgFile = new File(Environment.getExternalStorageDirectory().getAbsolutePath()	+ "/data/com.quanovan.android.neveralonemessenger/Never Alone Messenger/usr_images/" + imgsplit[imgsplit.length - 1]);
                if(imgFile.exists())
                {
                    Bitmap bmImg = BitmapFactory.decodeFile(imgFile.getAbsolutePath());
                    // decodeFile returns null for an unreadable image, and the action bar icon is
                    // then left unchanged.
                    if(bmImg != null)
                    {
                        ActionBar actionBar = getActionBar();
                        actionBar.setIcon(new BitmapDrawable(bmImg));
                    }
                }
            }
        }

        return fragment;
    }




}

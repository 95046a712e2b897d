/*
 * Shows a picker of the device's music files and returns the chosen one to the activity that
 * started it. onCreate reads the media store through loadSongs, hands the list to a
 * SongListAdapter and wires the list's item clicks. A click reads the Song that the adapter stored
 * as the row's tag and returns its file path under the extra "song_uri" with RESULT_OK before
 * finishing. The toolbar serves as the action bar, with an up arrow and menu entries for sharing
 * and for opening store pages, and a banner ad becomes visible once it loads.
 */
package com.seltalio.pianomusic.Add_Device_Song;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.seltalio.pianomusic.AppConstants;
import com.seltalio.pianomusic.R;
import com.seltalio.pianomusic.drumset.DrumSetActivity;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;
import java.util.List;

public class Add_Song_Activity extends AppCompatActivity {
    SongListAdapter songAdapter;
    private AdView adView;
    /**
     * The row view's tag is the Song that SongListAdapter.getView set for that row, so the tag,
     * not the position, identifies the pick. setResult must run before finish so the caller
     * receives RESULT_OK with the path; PlayerController starts this activity with request code 0.
     */
    AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
            Song song = (Song) view.getTag();
            Intent intent = new Intent();
            intent.putExtra("song_uri", song.path);
            setResult(RESULT_OK, intent);
            Toast.makeText(Add_Song_Activity.this, "Press play to play selected song", Toast.LENGTH_LONG).show();
            finish();
            DrumSetActivity.showSecondAd();
        }
    };

    /**
     * Queries external audio and keeps only rows whose IS_MUSIC value is non-zero, in the
     * provider's default order. Of the six projected columns only index 2 (TITLE) and index 3
     * (DATA, the file path) are read. These indexes follow the projection order, so reordering the
     * array changes which values land in title and path. An empty result gives an empty list and
     * an empty picker.
     */
    private List<Song> loadSongs() {
        Cursor cursor = getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, new String[]{
                MediaStore.Audio.Media._ID,
                MediaStore.Audio.Media.ARTIST,
                MediaStore.Audio.Media.TITLE,
                MediaStore.Audio.Media.DATA,
                MediaStore.Audio.Media.DISPLAY_NAME,
                MediaStore.Audio.Media.DURATION
        }, MediaStore.Audio.Media.IS_MUSIC + " != 0", null, null);

        List<Song> songs = new ArrayList<>();
        while (cursor.moveToNext()) {
            Song song = new Song();
            song.title = cursor.getString(2);
            song.path = cursor.getString(3);
            songs.add(song);
        }
        cursor.close();
        return songs;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_song_picker);
        List<Song> songs = loadSongs();
        songAdapter = new SongListAdapter(this);
        songAdapter.setSongs(songs);

        ListView songListView = (ListView) findViewById(R.id.song_list_view);
        songListView.setAdapter(songAdapter);
        songListView.setOnItemClickListener(itemClickListener);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.app_name);
        TextView toolbarTitle = (TextView) toolbar.findViewById(R.id.toolbar_title);
        setSupportActionBar(toolbar);
        // With the toolbar installed as the action bar, a null title leaves the bar without the
        // app-name text set just above.
        getSupportActionBar().setTitle(null);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            actionBar.setElevation(25.0f);
        }


        adView = (AdView) findViewById(R.id.ad_view);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
        // Only a successful load makes the banner visible; a failed load leaves it at whatever
        // visibility the layout gives it.
        adView.setAdListener(new AdListener() {

            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                adView.setVisibility(View.VISIBLE);
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    /**
     * Home and the three listed items are handled here, and any other id goes to the superclass.
     * Share sends the share message followed by the store URL as plain text. More-apps and rate-us
     * open the developer URL and the app store URL, and show a toast when no app can view them.
     * After share, more-apps or rate-us the method still returns the superclass result rather than
     * true.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Intent marketIntent;
        // The toolbar's up arrow acts like Back.
        if (item.getItemId() == android.R.id.home) {
            try {
                onBackPressed();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return true;
        } else if (item.getItemId() == R.id.share_app) {
            String app_share_text = AppConstants.shareMessage + AppConstants.appStoreUrl;
            marketIntent = new Intent();
            marketIntent.setAction(Intent.ACTION_SEND);
            marketIntent.setType("text/plain");
            marketIntent.putExtra(Intent.EXTRA_TEXT, app_share_text);
            startActivity(marketIntent);
        } else if (item.getItemId() == R.id.moreapp) {
            Uri uri = Uri.parse(AppConstants.developerUrl);
            marketIntent = new Intent(Intent.ACTION_VIEW, uri);
            try {
                startActivity(marketIntent);
            } catch (ActivityNotFoundException e) {
                Toast.makeText(getApplicationContext(), " unable to find market app", Toast.LENGTH_LONG).show();
            }
        } else if (item.getItemId() != R.id.rate_us) {
            return super.onOptionsItemSelected(item);
        } else {
            Uri uri = Uri.parse(AppConstants.appStoreUrl);
            marketIntent = new Intent(Intent.ACTION_VIEW, uri);
            try {
                startActivity(marketIntent);
            } catch (ActivityNotFoundException e) {
                Toast.makeText(getApplicationContext(), " unable to find market app", Toast.LENGTH_LONG).show();
            }
        }
        return super.onOptionsItemSelected(item);
    }
}

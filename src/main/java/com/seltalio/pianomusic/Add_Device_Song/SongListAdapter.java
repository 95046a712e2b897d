/*
 * Feeds a list of Song objects into a ListView, showing each title in a song_list_row view.
 * setSongs must be called before the list is attached, because getCount and getView read the list
 * directly.
 */
package com.seltalio.pianomusic.Add_Device_Song;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.seltalio.pianomusic.R;

import java.util.List;

public class SongListAdapter extends BaseAdapter {
    private Context context;
    private List<Song> songs;

    public SongListAdapter(Context context) {
        this.context = context;
    }

    @Override
    public Song getItem(int i) {
        return songs.get(i);
    }

    public void setSongs(List<Song> songs) {
        this.songs = songs;
    }

    @Override
    public int getCount() {
        return songs.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.song_list_row, null);
        }
        Song song = songs.get(i);
        ((TextView) convertView.findViewById(R.id.song_title)).setText(song.title);
        convertView.setTag(song);
        return convertView;
    }
}

/*
 * Lets the user browse the device's songs, preview them through the shared MusicManager player,
 * and leave with Apply (RESULT_OK) or back (RESULT_CANCELED). SongLoader delivers the songs list
 * through a callback, which refreshes the adapter and the bottom bar showing the current song's
 * title, artist and album art. Tapping a row or the play button drives MusicManager and sets the
 * PlayPauseView to match. A song playing when the screen goes to the background is paused and
 * resumed on return, and any current song is stopped when the activity is destroyed.
 */
package com.BelreFen.PhotoVideo.Editor;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;

import com.BelreFen.PhotoVideo.Editor.base.BaseActivity;
import com.BelreFen.PhotoVideo.Editor.gallerynew.ui.ToolbarView;
import com.BelreFen.PhotoVideo.Editor.music.MusicManager;
import com.BelreFen.PhotoVideo.Editor.music.MusicTrack;
import com.BelreFen.PhotoVideo.Editor.music.PlayPauseView;
import com.BelreFen.PhotoVideo.Editor.music.SongLoader;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.android.gms.ads.AdSize;

import java.util.ArrayList;

public class MusicActivity extends BaseActivity implements View.OnClickListener,ToolbarView.OnBackClickListener,ToolbarView.OnTitleClickListener{
	
	private TextView songNameView;
	private TextView artistNameView;
	private ImageView albumArtView;
	private PlayPauseView playPauseView;
	/** Set when onPause paused the song, so that onResume plays it on. */
	private boolean pausedOnLeave;
	
	private SongAdapter adapter;

	private ArrayList<MusicTrack> songs = new ArrayList<>();
	/**
	 * Fills the bottom bar for a track; album art comes from the media store's per-track albumart
	 * URI, and the default album art is shown if that load fails.
	 */
	public void showSong(MusicTrack track){
		// Album art
		String uri = "content://media/external/audio/media/"+track.getId()+"/albumart";

		((RequestBuilder) ((RequestBuilder) Glide.with(this).load(uri)
				.error(R.mipmap.bg_default_album_art))
				.diskCacheStrategy(DiskCacheStrategy.ALL))
				.into(albumArtView);

		songNameView.setText(track.getTitle());
		artistNameView.setText(track.getArtist());
	}

	
	/**
	 * Does nothing when MusicManager has no current song, leaving the bottom bar as laid out;
	 * otherwise it syncs the button to the player state and shows that song.
	 */
	private void refreshPlayState(){
		MusicTrack current = MusicManager.getInstance().getCurrentSong();
		if(current != null){
			if(MusicManager.getInstance().isPlaying()){
				playPauseView.showPlaying();
			}else{
				playPauseView.showPaused();
			}
			showSong(current);
		}
	}
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
		// requestWindowFeature must be called before setContentView, or Android throws, so this
		// order is required.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_list_audio);
		logScreen("MusicActivity");
		
		ToolbarView toolbarView = (ToolbarView) findViewById(R.id.mMainToolbar);
		toolbarView.setOnBackClickListener((ToolbarView.OnBackClickListener)this);
		toolbarView.setOnTitleClickListener((ToolbarView.OnTitleClickListener)this);
		toolbarView.setTitleText(getString(R.string.music_activity_name));
		toolbarView.hideNext();
		setupViews();
		loadSongs();
		
	}

	@Override
	public void onTitleClick() {
		onBackPressed();
	}

	@Override
	public void onBackClick() {
		onBackPressed();
	}


	@Override
	public void onBackPressed() {
		{
			// Back always cancels, with an intent carrying no extras; the player itself is stopped
			// later in onDestroy.
			Intent intent = new Intent();
			setResult(RESULT_CANCELED, intent);
			finish();
		}
	}
	
	private void setupViews(){
		ListView songList = (ListView) findViewById(R.id.recycler_allSongs);
		adapter = new SongAdapter(this);
		songList.setAdapter(adapter);
		
		songNameView = (TextView) findViewById(R.id.txt_playesongname);
		artistNameView = (TextView) findViewById(R.id.txt_songartistname);
		albumArtView = (ImageView) findViewById(R.id.img_bottom_slideone);
		playPauseView = (PlayPauseView) findViewById(R.id.bottombar_play);
		playPauseView.setOnClickListener(this);
		
		
		((Button) findViewById(R.id.btnApply)).setOnClickListener(this);
		
		// setup banner
		loadBanner(R.id.admobBanner, AppConstants.BANNER_AD_UNIT_ID, AdSize.BANNER);
	}
	
	private void loadSongs(){		
	    SongLoader songsLoader = SongLoader.getInstance();
	    // The callback is registered through a static setter before load is called, so it is in
	    // place when results arrive; it swaps in the delivered list reference, which the adapter
	    // reads directly from the songs field.
	    SongLoader.setCallback(new SongLoader.SongCallback() {
			@Override
			public void onSongsLoaded(ArrayList<MusicTrack> list) {
				songs = list;
				adapter.notifyDataSetChanged();
				refreshPlayState();
			}
		});
	    long playlistId = -1;
		songsLoader.load(this, playlistId, SongLoader.SongSource.All, "");
	}

	@Override
	protected void onResume() {
       super.onResume();
		// The song that onPause paused plays on; one the user paused stays paused.
		if(pausedOnLeave){
			pausedOnLeave = false;
			// Resumes through play on the current song, mirroring the pause done in onPause.
			MusicManager.getInstance().play(MusicManager.getInstance().getCurrentSong());
			playPauseView.showPlaying();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		pausedOnLeave = MusicManager.getInstance().isPlaying();
		if(pausedOnLeave){
			MusicManager.getInstance().pause(MusicManager.getInstance().getCurrentSong());
			playPauseView.showPaused();
		}
	}
	
	

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops and releases the song's player, playing or paused, as the screen goes.
        if(MusicManager.getInstance().getCurrentSong() != null) {
			MusicManager.getInstance().stop(this,true,true);
		}
    }

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnApply:
			// Apply stops the preview only while it is playing; a paused song is stopped later in
			// onDestroy. The result intent carries no extras.
			if(MusicManager.getInstance().isPlaying()) {
				MusicManager.getInstance().stop(this,true,true);
			}

			setResult(RESULT_OK, new Intent());
			finish();
			break;
		case R.id.bottombar_play:
			// With no current song, the play button does nothing.
			if(MusicManager.getInstance().getCurrentSong() != null){
				togglePlayback();
			}
			break;
		default:
			break;
		}
	}
	
	/**
	 * Flips the current song between paused and playing and sets the button icon to the new state.
	 */
	private void togglePlayback(){
		
		if(MusicManager.getInstance().isPlaying()){
			MusicManager.getInstance().pause(MusicManager.getInstance().getCurrentSong());
			playPauseView.showPaused();
		}else{
			MusicManager.getInstance().play(MusicManager.getInstance().getCurrentSong());
			playPauseView.showPlaying();
		}
		
	}
	
	public class SongAdapter extends BaseAdapter{

		private LayoutInflater inflater;
		private RequestManager glide;
		
		public SongAdapter(Context context){
			inflater = LayoutInflater.from(context);
			glide = Glide.with(context);
		}
		
		@Override
		public int getCount() {
			// A null list counts as empty.
			return songs != null ? songs.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Rows are recycled: a row is inflated and its child views cached in a ViewHolder tag
			// only when no old row is given; otherwise the cached holder is reused.
			if(convertView == null){
				holder = new ViewHolder();
				convertView = inflater.inflate(R.layout.songs_item, null);
				holder.rowLayout = (LinearLayout) convertView.findViewById(R.id.inflate_allsong_row);
				holder.titleView = (TextView) convertView.findViewById(R.id.inflate_allsong_textsongname);
				holder.artistView = (TextView) convertView.findViewById(R.id.inflate_allsong_textsongArtisName_duration);
				holder.thumbView = (ImageView) convertView.findViewById(R.id.inflate_allsong_imgSongThumb);
				
				convertView.setTag(holder);
			}else{
				holder = (ViewHolder) convertView.getTag();	
			}
			
			// Binding data
			
			final MusicTrack track = songs.get(position);
            // The duration is stored as a string; if it parses, the row reads "formatted |
            // Artist", and if not, the exception is logged and the row shows just the artist.
            String formattedDuration = "";
            try {
            	formattedDuration = SongLoader.formatDuration(Long.parseLong(track.getDuration()));
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            
			holder.artistView.setText((!formattedDuration.isEmpty() ? formattedDuration + " | " : "") + track.getArtist());
			holder.titleView.setText(track.getTitle());
			
			
			// Album art
			String uri = "content://media/external/audio/media/"+track.getId()+"/albumart";
			((RequestBuilder) ((RequestBuilder) glide.load(uri)
				.error(R.mipmap.bg_default_album_art))
				.diskCacheStrategy(DiskCacheStrategy.ALL))
				.into(holder.thumbView);

			
			// On item click
			convertView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// The track is read from the list again at click time, since the listener is
					// set anew on each bind and a recycled row must play the track at its current
					// position.
					MusicTrack newSong = songs.get(position);
					showSong(newSong);
					if(newSong != null){
						// Tapping the current song while it is paused resumes it. Any other tap,
						// including the current song while playing, hands playSongs the whole
						// list, the tapped song and the All source's ordinal.
						if(MusicManager.getInstance().isCurrentSong(newSong) && !MusicManager.getInstance().isPlaying()){
							MusicManager.getInstance().play(newSong);
						}else{
							MusicManager.getInstance().playSongs(songs, newSong, SongLoader.SongSource.All.ordinal(),-1);
						}
						playPauseView.showPlaying();
					}
				}
			});
			
			return convertView;
		}
		
		/**
		 * Caches a row's child views so recycled rows skip the findViewById lookups.
		 */
		class ViewHolder{
			TextView titleView;
			TextView artistView;
			ImageView thumbView;
			LinearLayout rowLayout;
		}
		
	}
}

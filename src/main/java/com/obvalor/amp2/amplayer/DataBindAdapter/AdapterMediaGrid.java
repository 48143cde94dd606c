/*
 * Fills a GridView with audio or video cells, where a position is mapped through AmpBaseActivity's
 * play-list index arrays into either AudioGridFragment.AudioItems or AmpBaseActivity.videoItems.
 * getView reuses cells through a ViewHolder tag and checks AmpMainActivity.memCache by file path.
 * On a miss it stores an ImageHolder on the ImageView and starts imvTask, which reads that tag,
 * loads an album image or a video thumbnail off the UI thread and caches it. Tapping a cell starts
 * AV_PlayScreenActivity with the shown items and the tapped index. Binding is skipped while
 * AmpMainActivity.flingingMediaGrid is set.
 */
package com.obvalor.amp2.amplayer.DataBindAdapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvalor.amp2.amplayer.AV_PlayScreenActivity;
import com.obvalor.amp2.amplayer.AmpBaseActivity;
import com.obvalor.amp2.amplayer.AmpMainActivity;
import com.obvalor.amp2.amplayer.ConstantNameValue.AudioInfo;
import com.obvalor.amp2.amplayer.ConstantNameValue.MediaInfo;
import com.obvalor.amp2.amplayer.ConstantNameValue.VideoInfo;
import com.obvalor.amp2.amplayer.ConstantNameValue.customConstants;
import com.obvalor.amp2.amplayer.R;
import com.obvalor.amp2.amplayer.fragment.AudioGridFragment;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * type selects the media: 1 is audio, 2 is video, and any other value binds nothing.
 */
public class AdapterMediaGrid extends BaseAdapter{

	Context mContext;
	int iCount;
	int type;

	public class ImageHolder {
		int type;
		int VideoId;
		Uri AlbumUri;
		String path;
	}
	
	public class ViewHolder
	{
		ImageView imv;
		CheckBox check;
		TextView Title;
	}
	
	public AdapterMediaGrid(FragmentActivity mContext, int iPager, int type)
	{
		this.mContext = mContext;
		// A snapshot of the media count taken at construction; later changes to
		// AmpBaseActivity.iMediaCount do not resize this grid.
		this.iCount = AmpBaseActivity.iMediaCount;
		this.type = type;
	}
	
	public int getCount() {
		return iCount;
	}

	/**
	 * Type 1 maps iIndex through iAudioPlayList and type 2 through iVideoPlayList. Type 0 and any
	 * other type return null.
	 */
	public Object getItem(int iIndex) {
		switch(type) {
			case 0:
				break;
			case 1:
				return AudioGridFragment.AudioItems.get(AmpBaseActivity.iAudioPlayList[iIndex]);

			case 2:
				return AmpBaseActivity.videoItems.get(AmpBaseActivity.iVideoPlayList[iIndex]);
		}
		return null;
	}

	/**
	 * The id comes from iAudioPlayList for type 1 and from iVideoPlayList otherwise.
	 */
	public long getItemId(int iIndex) {
		return (type == 1 ? AmpBaseActivity.iAudioPlayList : AmpBaseActivity.iVideoPlayList)[iIndex];
	}

	@Override
	public View getView(final int position, View cellView, ViewGroup parent) {

		ViewHolder holder;

		// A null cellView gets a fresh inflate and a new ViewHolder stored as its tag, and a
		// recycled one reuses that tag.
		if ( cellView == null) {
			cellView = LayoutInflater.from(parent.getContext()).inflate(R.layout.cell4grid, parent, false);
			holder = new AdapterMediaGrid.ViewHolder();
			holder.imv  = cellView.findViewById(R.id.imageViewIcon);
			holder.check = cellView.findViewById(R.id.checkBox);
			holder.Title = cellView.findViewById(R.id.textViewName);
			cellView.setTag(holder);
		} else {
			holder = (AdapterMediaGrid.ViewHolder) cellView.getTag();
		}

		// While flinging, nothing is rebound, so a recycled cell keeps the image, title and click
		// listener from its earlier position.
		if (!AmpMainActivity.flingingMediaGrid) 
		{
			// A fresh ImageHolder is made on each bind and stored as the image tag, a cache hit
			// included. imvTask compares it when it finishes, to tell whether the cell was rebound.
			ImageHolder imageHolder = new ImageHolder();
			Bitmap bitmap;
			switch(type) {
			case 0:
				break;
			case 1:
				bitmap = AmpMainActivity.memCache.getBitmapFromMemCache(AudioGridFragment.AudioItems.get(AmpBaseActivity.iAudioPlayList[position]).MusicPathName);
				// On a miss the filled ImageHolder must be set as the tag before imvTask is built,
				// because the task's constructor reads its type, path and Uri from that tag.
				if (bitmap == null) {
					imageHolder.type = type;
					imageHolder.path = AudioGridFragment.AudioItems.get(AmpBaseActivity.iAudioPlayList[position]).MusicPathName;
					imageHolder.AlbumUri = AudioGridFragment.AudioItems.get(AmpBaseActivity.iAudioPlayList[position]).getAlbum_Uri();
					holder.imv.setTag(imageHolder);
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
						new imvTask(mContext, holder.imv).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
					else
						new imvTask(mContext, holder.imv).execute( );
				} else {
					// A cache hit stores an empty ImageHolder whose path is null. A task still
					// running for an older binding then finds no path match and leaves this bitmap
					// alone.
					holder.imv.setTag(imageHolder);
					holder.imv.setImageBitmap(bitmap);
				}
				holder.Title.setText(AudioGridFragment.AudioItems.get(AmpBaseActivity.iAudioPlayList[position]).getTitle());
				holder.imv.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						int iSize = AmpBaseActivity.iMediaCount;
						ArrayList<AudioInfo> audioItemList = new ArrayList<AudioInfo>();

						int index = -1;

						// Rebuilds the list from the first iMediaCount play-list entries. index
						// ends as the last slot holding the same media index as the tapped
						// position, so for {4,1,7} and a tap on position 1 the index is 1.
						for (int i = 0; i < iSize; i++) {
							audioItemList.add(AudioGridFragment.AudioItems.get(AmpBaseActivity.iAudioPlayList[i]));

							if (AmpBaseActivity.iAudioPlayList[i] == AmpBaseActivity.iAudioPlayList[position]) {
								index = i;
							}
						}

						// The player receives MEDIA_TYPE, ITEM_LIST and CLICKED_INDEX in one
						// Bundle of extras.
						Intent intent = new Intent(mContext, AV_PlayScreenActivity.class);
						Bundle bundle = new Bundle();
						bundle.putInt(customConstants.MEDIA_TYPE, MediaInfo.MODE_AUDIO);
						bundle.putParcelableArrayList(customConstants.ITEM_LIST, audioItemList);
						bundle.putInt(customConstants.CLICKED_INDEX, index);

						intent.putExtras(bundle);
						mContext.startActivity(intent);
					}
				});
				break;
			case 2:
				bitmap = AmpMainActivity.memCache.getBitmapFromMemCache(AmpBaseActivity.videoItems.get(AmpBaseActivity.iVideoPlayList[position]).Path);
				if (bitmap == null) {
					imageHolder.type = type;
					imageHolder.path = AmpBaseActivity.videoItems.get(AmpBaseActivity.iVideoPlayList[position]).Path;
					imageHolder.VideoId = AmpBaseActivity.videoItems.get(AmpBaseActivity.iVideoPlayList[position]).getId();
					holder.imv.setTag(imageHolder);    
					try {
						if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
							new imvTask(mContext, holder.imv).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
						else
							new imvTask(mContext, holder.imv).execute( );
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else {
					holder.imv.setTag(imageHolder);
					holder.imv.setImageBitmap(bitmap);
				}

				holder.Title.setText(AmpBaseActivity.videoItems.get(AmpBaseActivity.iVideoPlayList[position]).getTitle());

				holder.imv.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						int iSize = AmpBaseActivity.iMediaCount;
						ArrayList<VideoInfo> videoItemsList = new ArrayList<VideoInfo>();

						int index = -1;

						for (int i = 0; i < iSize; i++) {
							videoItemsList.add(AmpBaseActivity.videoItems.get(AmpBaseActivity.iVideoPlayList[i]));

							if (AmpBaseActivity.iVideoPlayList[i] == AmpBaseActivity.iVideoPlayList[position]) {
								index = i;
							}
						}

						Intent intent = new Intent(mContext, AV_PlayScreenActivity.class);
						Bundle bundle = new Bundle();
						bundle.putInt(customConstants.MEDIA_TYPE, MediaInfo.MODE_VIDEO);
						bundle.putParcelableArrayList(customConstants.ITEM_LIST, videoItemsList);
						bundle.putInt(customConstants.CLICKED_INDEX, index);

						intent.putExtras(bundle);
						mContext.startActivity(intent);
					}
				});
				break;
			default:
				break;
			}	
		}
		return cellView;
	}

	/**
	 * Loads one cell image in the background. Its state is copied from the ImageView's ImageHolder
	 * tag when the task is built.
	 */
	public class imvTask extends AsyncTask<Void, Void, Bitmap> {
		private final WeakReference<ImageView> imageViewReference;
		Context cxt;
		Uri AlbumUri;
		int VideoId;
		Bitmap bmp;
		String filePathName;
		ImageView imv;
		private ImageHolder Thumb = new ImageHolder();
		int fileType;

		public imvTask(Context cxt, ImageView imv) {
			imageViewReference = new WeakReference<ImageView>(imv);
			this.cxt = cxt;
			this.imv = imv;
			// Requires the tag to be an ImageHolder; type 1 takes the album Uri and type 2 the
			// video id.
			this.Thumb = (ImageHolder)imv.getTag();
			this.fileType = this.Thumb.type;
			if (this.fileType == 1)         this.AlbumUri = this.Thumb.AlbumUri;
			else if (this.fileType == 2)	this.VideoId = this.Thumb.VideoId;

			this.filePathName = this.Thumb.path;
			this.bmp = null;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			// Shows a placeholder by type while loading; getView never sets type 3, so the picture
			// case only applies to other callers.
			switch (this.fileType) {
			case 1:
				imv.setImageResource(R.drawable.music);
				break;
			case 2:
				imv.setImageResource(R.drawable.film);
				break;
			case 3:    
				imv.setImageResource(R.drawable.picture);
				break;
			default:
				break;
			}
		}

		@Override
		protected Bitmap doInBackground(Void... params) {
			switch (this.fileType) {
				case 1:
					try {
						// Decodes the album image at full size from its Uri and caches it under
						// the file path. If the file is missing or unreadable, the exception is
						// printed and null is returned.
						bmp = MediaStore.Images.Media.getBitmap(cxt.getContentResolver(), this.AlbumUri);
						AmpMainActivity.memCache.addBitmapToMemoryCache(this.filePathName, bmp);
					} catch (FileNotFoundException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					}
					return bmp;
				case 2:
					// Asks MediaStore for the micro-size thumbnail of the video id, and caches it
					// only when one exists.
					bmp = MediaStore.Video.Thumbnails. getThumbnail(cxt.getContentResolver(), this.VideoId, MediaStore.Video.Thumbnails.MICRO_KIND, null);
					if(bmp != null) {
						AmpMainActivity.memCache.addBitmapToMemoryCache(this.filePathName, bmp);
					}
					return bmp;
			}

			return bmp;
		}

		@Override
		protected void onPostExecute(Bitmap bitmap) {
			if (isCancelled()) {
				bitmap = null;
			}

			// The tag is read again. If the cell was rebound meanwhile, the paths differ and the
			// cell is left as it is.
			this.Thumb = (ImageHolder)imv.getTag();
			if (imageViewReference != null && bitmap != null && this.filePathName.equals(Thumb.path) && Thumb.type > 0) {
				final ImageView imageView = imageViewReference.get();
				if (imageView != null) {
					imageView.setImageBitmap(bitmap);
				}
			} else if (this.filePathName.equals(Thumb.path)) {
				// Without a bitmap the cell keeps the placeholder of its type.
				imv.setImageResource(this.fileType == 2 ? R.drawable.film : R.drawable.music);
			}
		}
	}
}

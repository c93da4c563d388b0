package com.dalvador.soccerwallpapers;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.BufferedInputStream;
import java.io.IOException;

public class EditorFragment extends Fragment {
private static final String KEY_POSITION="position";
private static Context context;
WindowManager windowManager ;
	/**
	 * Fragments are created here with their position; onCreateView reads the Context from the
	 * activity they are attached to, so fragments the system restores work as well.
	 */
	static EditorFragment newInstance(int position, Context cont) {
		EditorFragment frag= new EditorFragment();
		Bundle args=new Bundle();
		context=cont;
		args.putInt(KEY_POSITION, position);
		frag.setArguments(args);
		return frag;
	}
	@Override
	public View onCreateView(LayoutInflater inflater,ViewGroup container,Bundle savedInstanceState) {
		View result=inflater.inflate(R.layout.image, container, false);
		ImageView img=(ImageView) result.findViewById(R.id.imag);
		TextView txt=(TextView) result.findViewById(R.id.text);
		int position=getArguments().getInt(KEY_POSITION, -1);
		
		windowManager = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);

		 int width = windowManager.getDefaultDisplay().getWidth();
		 int height = windowManager.getDefaultDisplay().getHeight();
		
	        AssetManager am = getActivity().getAssets();

	        try {
	//Reading the input in bufferdInputStream buf
	            BufferedInputStream buf = new BufferedInputStream(am.open(MainActivity.imgName[position]));
	//Decode the data read by the bufferdInputStream to get a bitmap data.
	            Bitmap bitmap = BitmapFactory.decodeStream(buf);
	            buf.close();
	//settings this image in the imageView 
	            
	            bitmap = Bitmap.createScaledBitmap(bitmap, width, height-120, true);

	            // The bitmap was stretched to the full display width and the height minus 120 px,
	            // ignoring aspect ratio; e.g. 1080x1920 becomes 1080x1800.
	            img.setImageBitmap(bitmap);
	        } catch (IOException e) {
				e.printStackTrace();
	        }
	            // Position is 0-based and the label is 1-based, so position 0 of 150 images reads
	            // "1/150".
	            txt.setText((position+1)+"/"+MainActivity.imgName.length);
	        
		
	        
		return (result);
	}



}

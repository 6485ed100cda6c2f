/*
 * Fragment that shows one class-group topic, whose id comes from the "pid" argument: title, author
 * line, avatar, text and a horizontally scrolling image gallery. initView builds the gallery over
 * a fixed starting list of image URLs, then initData requests the topic detail. On success,
 * resetView fills the text fields and swaps in the topic's attachments, or hides the image section
 * when there are none. Tapping an image opens PictrueActivity with the current list and the tapped
 * position.
 */
package com.evladex.ding.dong.school.activity.classgroup;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evladex.ding.dong.school.App;
import com.evladex.ding.dong.school.R;
import com.evladex.ding.dong.school.activity.fragment.BaseFragment;
import com.evladex.ding.dong.school.adapter.MShowAdapter;
import com.evladex.ding.dong.school.entry.classgroup.TopicDetail;
import com.evladex.ding.dong.school.entry.classgroup.TopicDetailResult;
import com.evladex.ding.dong.school.utils.general.XLog;
import com.evladex.ding.dong.school.utils.gson.GsonUtils;
import com.evladex.ding.dong.school.utils.http.ApiService;
import com.evladex.ding.dong.school.utils.http.XHttpResponse;
import com.evladex.ding.dong.school.view.HoriGridView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class CGTDetailFragment extends BaseFragment implements AdapterView.OnItemClickListener{

	private String pid;//话题id
    /**
     * Holds whichever list the gallery currently shows; resetView replaces it, and onItemClick
     * passes it on.
     */
    private ArrayList<String> images;
    private MShowAdapter mAdapter;
    private TopicDetail detail;
    private TextView commentCountTv;//评论数量
    private LinearLayout commenttlayout;//评论layout 
    private TextView contentTv;//帖子内容
    private HoriGridView horiGrid;//图片layout
    private ImageView headIv;//头像
    private TextView titleTv;//标题
	private TextView halfTitleTv;//副标题
	private View imageLayout;//图片部分
	
	@Override
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		pid = getArguments().getString("pid");
		View view = inflater.inflate(R.layout.fragment_cgt_detail, null);
		initView(view);
		initData();
		return view;
	}
	
	private void initData(){
		ApiService.getClassGropTopicDetail(context, pid, new XHttpResponse(context, "获取帖子详情") {
			
			@Override
			public void onServiceTokenError() {
				
			}
			
			@Override
			public void onServiceSuccess(String response) {
				// A reply without data makes the title log throw; the catch swallows it, so
				// resetView is skipped and the view keeps its initial state.
				try {
					TopicDetailResult result = GsonUtils.fromJson(response, TopicDetailResult.class);
					detail = result.getData();
					XLog.logd("topic title :"+result.getData().getTitle());
					resetView();
				} catch (Exception e) {
					e.printStackTrace();
				}
				
			}
			
			@Override
			public void onServiceFail(String error) {
				
			}
		});
	}
	
	
	
	private void initView(View view){
		// The gallery starts from this fixed list until resetView supplies the topic's
		// attachments.
		images = testImage();
		imageLayout=view.findViewById(R.id.imageLayout);//图片部分
		horiGrid = (HoriGridView) view.findViewById(R.id.imageGallery);
		mAdapter = new MShowAdapter(context, images, horiGrid);
		horiGrid.setAdapter(mAdapter);
		horiGrid.setOnItemClickListener(this);
		// The arrow buttons step the gallery forward and back through HoriGridView's own
		// scrolling.
		view.findViewById(R.id.arrowRight).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				horiGrid.scrollToNext();
			}
		});
		view.findViewById(R.id.arrowLeft).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				horiGrid.scrollToPre();
			}
		});
		commentCountTv = (TextView) view.findViewById(R.id.commentCountTv);
		contentTv=(TextView)view.findViewById(R.id.contentTv);
		commenttlayout=(LinearLayout)view.findViewById(R.id.commenttlayout);
		headIv=(ImageView)view.findViewById(R.id.imageView1);
		titleTv=(TextView)view.findViewById(R.id.titleTv);
		halfTitleTv=(TextView)view.findViewById(R.id.halfTitleTv);
	}
	

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent = new Intent(context, PictrueActivity.class);
		// The viewer gets the list and the tapped index, so position must index into images; with
		// three attachments, tapping the second passes position 1.
		intent.putStringArrayListExtra("array", images);
		intent.putExtra("position", position);
		startActivity(intent);
	}


	private ArrayList<String> testImage() {
		ArrayList<String> list = new ArrayList<String>();
		list.add("http://d.3987.com/taiqiumein_141001/004.jpg");
		list.add("http://g.hiphotos.baidu.com/image/h%3D200/sign=9e8d2219553d269731d30f5d65fab24f/0dd7912397dda14493557361b6b7d0a20df48680.jpg");
		list.add("http://e.hiphotos.baidu.com/image/pic/item/32fa828ba61ea8d379776bd7930a304e241f588f.jpg");
		list.add("http://a.hiphotos.baidu.com/image/pic/item/5d6034a85edf8db1bb7a63b70d23dd54574e7488.jpg");
		list.add("http://b.hiphotos.baidu.com/image/pic/item/aa64034f78f0f73666b253d20e55b319eac41390.jpg");
		list.add("http://h.hiphotos.baidu.com/image/pic/item/bd315c6034a85edfe228e1f04d540923dc5475b8.jpg");
		list.add("http://b.hiphotos.baidu.com/image/pic/item/5d6034a85edf8db1fa3020bb0d23dd54574e74d6.jpg");
		list.add("http://d.hiphotos.baidu.com/image/pic/item/5fdf8db1cb1349543ab7b4bb524e9258d0094a47.jpg");
		list.add("http://e.hiphotos.baidu.com/image/pic/item/72f082025aafa40fcfb29202af64034f79f019fc.jpg");
		return list;
	}
	
	private void resetView(){
		// All fields are set only when detail is non-null; with no detail the method returns
		// before the gallery is touched.
		if(detail!=null){
			commentCountTv.setText("全部评论(0)");
			contentTv.setText(detail.getContent());
			titleTv.setText(detail.getTitle());
			// The author line joins a fixed label, the nickname, two spaces and the add time into
			// one string.
			halfTitleTv.setText("来自"+detail.getNickname()+"  "+detail.getAddtime());
			ImageLoader loader = ImageLoader.getInstance();
			// The avatar loads asynchronously through the shared image loader with the app-wide
			// display options.
			loader.displayImage(detail.getAvatar(), headIv, App.getImageLoadOptions());
		}else {
			return;
		}
		if(detail.getAttachs()!=null&&detail.getAttachs().size()!=0){
			// A new list is built rather than reusing the old one, and the adapter is pointed at
			// it, so the fixed starting URLs are dropped; a list of two paths shows exactly those
			// two images.
			images= new ArrayList<String>();
			for (int i = 0; i < detail.getAttachs().size(); i++) {
				String path = detail.getAttachs().get(i);
				images.add(path);
				XLog.logd("i="+i+",path="+path);
			}
			if(images.size()<=0){
				imageLayout.setVisibility(View.GONE);
			}
			mAdapter.setList(images);
			mAdapter.notifyDataSetChanged();
		}else{
			// A null or empty attachment list hides the whole image section.
			imageLayout.setVisibility(View.GONE);
		}
	}

	
}

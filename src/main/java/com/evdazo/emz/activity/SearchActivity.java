/*
 * Lets the user type a search term, pick a saved past search, or tap a preset category, and then
 * opens the group purchase list. Past terms live in keyWordList, which is loaded once during setup
 * from a serialized file in the app cache dir and rewritten in full after each search.
 * matchedKeyWordList is the filtered view of it that the history adapter displays. Typing
 * refilters it through the text watcher. A search from the button or from a history row goes
 * through search(), which records the term, saves it, then starts the list screen and finishes
 * this one.
 */
package com.evdazo.emz.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.evdazo.emz.R;
import com.evdazo.emz.adapter.MySearchListAdapter;
import com.evdazo.emz.manager.ActivityManager;
import com.evdazo.emz.util.LogUtil;
import com.evdazo.emz.widget.ClearEditText;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.List;

public class SearchActivity extends BaseActivity implements View.OnClickListener {

	private final String TAG = SearchActivity.class.getSimpleName();
	/**
	 * Name of the file under getCacheDir() that holds the serialized history; reading, saving and
	 * clearing all build the same path from it.
	 */
	private final String SAVE_FILE = "search_key_words";

	/**
	 * All saved terms, newest first, at most 30 once search() has trimmed it.
	 */
	private List<String> keyWordList = new ArrayList<String>();
	/**
	 * Filtered subset of keyWordList shown in the history list; the same list instance is handed
	 * to the adapter, so it is cleared and refilled in place rather than replaced.
	 */
	private List<String> matchedKeyWordList = new ArrayList<String>();
	
	private ListView lv_search_history;
	private ClearEditText et_searchKey;
	private Button btn_search;

	private MySearchListAdapter  searchListAdapter;
	
	/**
	 * Row holding the clear-history button; setClickListener reaches into it, so it must be
	 * inflated before that call.
	 */
	private View footerView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_search);

		initWidget();
	}
	
	private GridView mKeyWordsGridView;
	private BaseAdapter mKeyWordsGvAdapter;
	/**
	 * Labels for the default category grid; their order must match the position cases in the grid
	 * click listener, since each position maps to fixed arguments for openListGroupPurchase.
	 */
	private String[] names = new String[] { "电影", "蛋糕", "火锅", "酒店", "美发",
			"旅游", "KTV", "自助", "烤肉" };
	/**
	 * Order matters: footerView is inflated before setClickListener uses it, and searchListAdapter
	 * is created last, which works because the text watcher only fires on later edits and so never
	 * reaches the adapter before it exists.
	 */
	private void initWidget() {
		TextView titleView = (TextView)this.findViewById(R.id.title_text);
		titleView.setText(getString(R.string.search));
		
		findViewById(R.id.bar_left_back).setOnClickListener(this);
		btn_search = (Button) findViewById(R.id.search_btn);
		btn_search.setEnabled(false);

		lv_search_history = (ListView) findViewById(R.id.lv_search_history);
		mKeyWordsGridView = (GridView) findViewById(R.id.gv_search_default_categ);
		footerView = View.inflate(this, R.layout.search_keywords_clear_footer,
				null);
		et_searchKey = (ClearEditText) findViewById(R.id.search_edit);
		
		mKeyWordsGvAdapter = new BaseAdapter() {

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				// Inflates a cell only when no recycled one is given; the label is set every time
				// because a recycled cell still shows its old text.
				if (convertView == null) {
					convertView = View.inflate(SearchActivity.this,
							R.layout.search_default_category_keyword, null);
				}
				TextView tvKeyWord = (TextView) convertView.findViewById(R.id.tv_search_default_item_text);
				tvKeyWord.setText(names[position]);
				return convertView;
			}

			@Override
			public long getItemId(int position) {
				return position;
			}

			@Override
			public Object getItem(int position) {
				return names[position];
			}

			@Override
			public int getCount() {
				return names.length;
			}
		};
		
		mKeyWordsGridView.setAdapter(mKeyWordsGvAdapter);
		btn_search.setEnabled(false);
		btn_search.setBackgroundResource(R.drawable.btn_login_bg);
		et_searchKey.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			/**
			 * Enables the search button only while the input is not empty,
			 * and filters the search history by the input.
			 */
			@Override
			public void afterTextChanged(Editable s) {
				// Empty input disables the button and swaps to the idle background;
				// whitespace-only input counts as non-empty here, though the filter below trims
				// it.
				if (s.length() == 0) {
					btn_search.setEnabled(false);
					btn_search.setBackgroundResource(R.drawable.btn_login_bg);
				} else {
					btn_search.setEnabled(true);
					btn_search.setBackgroundResource(R.drawable.btn_login_select_bg);
				}
				findMatchedKeyWords(s.toString().trim());
			}
		});

		setClickListener();

		// Read the saved keywords
		keyWordList.addAll(readKeyWordsFromCache());
		// Starts with every saved term visible, the same result findMatchedKeyWords gives for
		// empty input.
		matchedKeyWordList.addAll(keyWordList);

		// The clear footer is attached only when some history was loaded, so a first launch shows
		// no clear button.
		if (matchedKeyWordList.size() != 0)
			lv_search_history.addFooterView(footerView);

		searchListAdapter = new MySearchListAdapter(this , matchedKeyWordList);
		lv_search_history.setAdapter(searchListAdapter);
	}

	/**
	 * Shows the saved keywords that contain the input
	 * 
	 * @param keyWord
	 *            input text
	 */
	private void findMatchedKeyWords(String keyWord) {
		// Example: history [KTV, hotpot KTV, cake] with input KTV keeps the first two in their
		// order; contains is case-sensitive, so ktv would match nothing.
		matchedKeyWordList.clear();
		if (TextUtils.isEmpty(keyWord)) {
			matchedKeyWordList.addAll(keyWordList);
		} else {
			for (String temp : keyWordList) {
				if (temp.contains(keyWord)) {
					matchedKeyWordList.add(temp);
				}
			}
		}

		// The adapter gets the same list back and is notified so the ListView redraws.
		searchListAdapter.setKeyWords(matchedKeyWordList);
		searchListAdapter.notifyDataSetChanged();
	}

	/**
	 * Several button click event
	 */
	private void setClickListener() {
		btn_search.setOnClickListener(this);
		et_searchKey.setOnClickListener(this);
		footerView.findViewById(R.id.btn_clearKeyWords).setOnClickListener(this);

		lv_search_history.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Tapping a history row runs that term through search(), so it is saved again and
				// opens the list.
				search(searchListAdapter.getItem(position));
			}
		});
		mKeyWordsGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Grid taps bypass search() entirely: nothing is recorded in the history, and each
				// position passes its own fixed pair of numbers to openListGroupPurchase.
				switch (position) {
				case 0://电影
					ActivityManager.openListGroupPurchase(SearchActivity.this, 0, 33);
					break;
				case 1:
					//蛋糕 0 17
					ActivityManager.openListGroupPurchase(SearchActivity.this, 0, 17);
					break;
				case 2:
					//火锅 0 9
					ActivityManager.openListGroupPurchase(SearchActivity.this, 0, 9);
					break;
				case 3:
					//酒店  4 0
					ActivityManager.openListGroupPurchase(SearchActivity.this, 4, 0);
					break;
				case 4:
					//美发 0 62
					ActivityManager.openListGroupPurchase(SearchActivity.this, 0, 62);
					break;
				case 5:
					//旅游 6 0
					ActivityManager.openListGroupPurchase(SearchActivity.this, 6, 0);
					break;
				case 6:
					//KTV 0 31
					ActivityManager.openListGroupPurchase(SearchActivity.this, 0, 31);
					break;
				case 7:
					//自助 0 21
					ActivityManager.openListGroupPurchase(SearchActivity.this, 0, 21);
					break;
				case 8:
					//烤肉 0 105
					ActivityManager.openListGroupPurchase(SearchActivity.this, 0, 105);
					break;
				default:
					break;
				}
			}
		});
	}

	/**
	 * Several button click event
	 */
	@Override
	public void onClick(View v) {
		String keyWord = null;
		switch (v.getId()) {
		case R.id.bar_left_back:
			finish();
			break;
		case R.id.search_edit://让 gv FrameLayout visibility gone、 lv visibility visible
			// Touching the input field switches from the category grid to the history list.
			lv_search_history.setVisibility(View.VISIBLE);
			mKeyWordsGridView.setVisibility(View.GONE);
			break;
		case R.id.search_btn:
			// Trimmed before searching, so surrounding spaces are never stored.
			keyWord = et_searchKey.getText().toString().trim();
			search(keyWord);
			break;
		case R.id.btn_clearKeyWords:
			clearKeyWords();
			break;
		}
	}

	private void search(String searchText) {
		LogUtil.d(TAG, "search:" + searchText);
		// A term already present is neither re-added nor moved to the front, but the list is still
		// saved.
		if (!keyWordList.contains(searchText)) {
			LogUtil.d(TAG, "add " + searchText);
			// The newest term goes first; past 30 the oldest at the end is dropped, e.g. 30
			// entries plus a new one gives 31, then removing the last returns it to 30.
			keyWordList.add(0, searchText);
			if (keyWordList.size() > 30) {
				LogUtil.d(TAG, "remove " + searchText);
				keyWordList.remove(keyWordList.size() - 1);
			}
		} else {
			LogUtil.d(TAG, "exists " + searchText);
		}

		// Saving happens before navigating, since openProductListFromSearch finishes this
		// activity.
		saveKeyWords();
		openProductListFromSearch(searchText);
		
	}

	 public void openProductListFromSearch(String content) {
		 Intent intent = new Intent();
		 // The term travels to GroupPurchaseListActivity under the extra key keywords.
		 intent.putExtra("keywords", content);
		 intent.setClass(this, GroupPurchaseListActivity.class);
		 startActivity(intent);
		 // Finishing removes this screen from the back stack, so going back from the results skips
		 // it.
		 finish();
	 }
	
	@Override
	protected void onStop() {
		// Clear the search input
		et_searchKey.setText("");
		super.onStop();
	}

	/**
	 * Reads the saved keywords from the cache
	 * 
	 * @return keyword
	 */
	@SuppressWarnings("unchecked")
	private List<String> readKeyWordsFromCache() {
		// Returns an empty list when the file is missing or unreadable, never null.
		List<String> keyWords = new ArrayList<String>();
		File fileCache = new File(getCacheDir(), SAVE_FILE);
		if (fileCache.exists()) {
			try (FileInputStream in = new FileInputStream(fileCache);
					ObjectInputStream ois = new ObjectInputStream(in)) {
				// Any exception while reading or casting deletes the file, so an unreadable cache
				// is dropped and the history starts empty.
				List<String> tempList = (List<String>) ois.readObject();
				if (tempList != null)
					keyWords.addAll(tempList);
			} catch (Exception e) {
				e.printStackTrace();
				fileCache.delete();
			}
		}
		LogUtil.d(TAG, "readKeyWordsFromCache:" + keyWords);
		return keyWords;
	}

	/**
	 * Saves the keywords in the cache
	 */
	private void saveKeyWords() {
		LogUtil.d(TAG, "saveKeyWords:" + keyWordList);
		File fileCache = new File(getCacheDir(), SAVE_FILE);
		// Overwrites the whole file with the current list; a failure is only printed, and the
		// in-memory list is kept as is.
		try (FileOutputStream out = new FileOutputStream(fileCache);
				ObjectOutputStream oos = new ObjectOutputStream(out)) {
			oos.writeObject(keyWordList);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Clear the search history keywords
	 */
	private void clearKeyWords() {
		File fileCache = new File(getCacheDir(), SAVE_FILE);
		// The file and both in-memory lists are cleared only when the cache file exists.
		if (fileCache.exists()) {
			fileCache.delete();// delete cache
			keyWordList.clear();
			matchedKeyWordList.clear();// clear memory cache

			searchListAdapter.setKeyWords(matchedKeyWordList);
			searchListAdapter.notifyDataSetChanged();

		}
	}

}

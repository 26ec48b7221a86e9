/*
 * Screen for picking email recipients from a contact tree, built on EmailReceiverFun, which loads
 * and searches nodes and calls back into showLoading, showTreeView, onTreeReady, showListView and
 * the rest. The list switches between three adapters: topTreeAdapter for the outermost level,
 * currentTreeAdapter for a unit opened from it, and a SearchResultAdapter for search hits. The
 * search bar and cancel button show at the top level, and the back button shows when a unit is
 * open. Nodes are kept in the shared NodeCache, so a later visit reuses them after clearing old
 * checks. The add button returns four id and name lists.
 */
package cn.edu.zenberel.appfun.email.view;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.edu.zenberel.R;
import cn.edu.zenberel.appfun.email.cache.NodeCache;
import cn.edu.zenberel.appfun.email.controller.EmailReceiverFun;
import cn.edu.zenberel.appfun.email.data.Node;
import cn.edu.zenberel.appfun.email.listener.NodeListener;
import cn.edu.zenberel.appfun.email.view.adapter.ReceiverAdapter;
import cn.edu.zenberel.appfun.email.view.adapter.SearchResultAdapter;

import java.util.ArrayList;
import java.util.List;

public class EmailReceiverListPage
        extends EmailReceiverFun
        implements View.OnClickListener, AdapterView.OnItemClickListener, NodeListener {
    /**
     * Adapter for the outermost tree. The back button, cancel and the back key put it back on the
     * list when leaving a unit or a search.
     */
    private ReceiverAdapter topTreeAdapter;
    /**
     * Adapter of the level being browsed. onItemClick takes it from the tapped list, and the back
     * handlers rebuild it from the current node.
     */
    private ReceiverAdapter currentTreeAdapter;
    /**
     * Search results adapter, set by showListView and read again from the list in onItemClick.
     */
    private SearchResultAdapter listAdapter;
    /**
     * False only when onCreate built the tree from the cache; the first onTreeReady then puts
     * topTreeAdapter back on the list.
     */
    private boolean treeLoaded = true;
    // UI
    private View searchBar;
    /**
     * ContactSearchWatcher watches this field and reacts when it is emptied.
     */
    private EditText searchInput;
    private ImageButton searchButton;
    private ImageButton backButton;
    private Button cancelButton;
    private Button addButton;
    /**
     * The loading views start as null and are set in onCreate. showLoading, showLoadError and
     * hideLoading check loadingContainer first, so a callback that arrives before onCreate does
     * nothing.
     */
    private LinearLayout loadingContainer = null;
    private ImageView loadingIcon = null;
    private AnimationDrawable loadingAnimation = null;
    private TextView loadingText = null;
    private LinearLayout contentContainer = null;
    private RelativeLayout backTopContainer = null;
    
    // 记录点击位置
    private int lastClickPosition;
    /**
     * Package-visible because ContactSearchWatcher clears its adapter directly.
     */
    ListView contactListView;
    
    // logic
    
    @Override
    public final void showLoadError() {
        // The icon is hidden but the loading container stays on screen. A tap on it restarts
        // loading only while the icon is hidden, so this state can be tapped to retry.
        if (loadingContainer != null) {
            // 关闭加载动画，错误提示
            addButton.setEnabled(false);
            loadingIcon.setVisibility(View.GONE);
            loadingText.setText(getResources().getString(R.string.str_tv_get_data_err_text));
        }
    }
    
    @Override
    public final void showTreeView(ReceiverAdapter adapter) {
        // The adapter becomes the top-level one, and this page is set again as the list's
        // item-click listener.
        topTreeAdapter = adapter;
        contactListView.setAdapter(adapter);
        contactListView.setOnItemClickListener(this);
        topTreeAdapter.rebuildVisible();
    }
    
    @Override
    public final void showListView(SearchResultAdapter adapter) {
        listAdapter = adapter;
        contactListView.setAdapter(adapter);
    }
    
    @Override
    public final void showNoData() {
        // The content is hidden but the loading container and its text stay on screen; with the
        // icon gone, a tap on it retries through startLoad.
        contentContainer.setVisibility(View.GONE);
        loadingIcon.setVisibility(View.GONE);
        loadingText.setText(getResources().getString(R.string.str_tv_no_contact_data_text));
    }
    
    @Override
    public final void onTreeReady(ReceiverAdapter adapter) {
        // A root node without a parent means the tapped row was at the top level. The new adapter
        // then replaces topTreeAdapter, and the row at lastClickPosition, stored by onItemClick,
        // is expanded.
        if (getRootNode().parent == null) {
            topTreeAdapter = adapter;
            // treeLoaded is false only after a start built from the cache, so the new adapter is
            // put on the list once. Later calls only replace the field.
            if (!treeLoaded) {
                treeLoaded = true;
                
                contactListView.setAdapter(topTreeAdapter);
            }
            topTreeAdapter.toggleExpand(lastClickPosition);
        } else {
            // A nested unit that now has children opens as its own level with the back button
            // showing. A unit that came back with no children leaves the screen unchanged.
            if (getRootNode().getChildren().size() != 0) {
                // 切换返回
                searchBar.setVisibility(View.GONE);
                contactListView.setAdapter(null);
                backButton.setVisibility(View.VISIBLE);
                cancelButton.setVisibility(View.GONE);
                // The current node becomes the parent of the opened unit, and the back button
                // rebuilds that parent's level from it.
                setCurrentNode(getRootNode().parent);
                currentTreeAdapter = adapter;
                contactListView.setAdapter(currentTreeAdapter);
                currentTreeAdapter.toggleExpand(0);
            }
        }
    }
    
    @Override
    public final void showLoading() {
        if (loadingContainer != null) {
            // 开启加载动画
            addButton.setEnabled(false);
            loadingIcon.setVisibility(View.VISIBLE);
            loadingText.setText(getResources().getString(R.string.str_tv_loading_text));
            loadingAnimation.start();
        }
    }
    
    @Override
    public final void onNodesShown(List<Node> newList) {
        // Enables add as soon as one node is checked and stops there; unchecked nodes met before
        // that disable it on the way. For states 0, 0, 2 the button is turned off twice, then on.
        // An empty list leaves it as it was.
        for (int i = 0; i < newList.size(); i++) {
            if (newList.get(i).isChecked != 0) {
                addButton.setEnabled(true);
                break;
            } else {
                addButton.setEnabled(false);
            }
        }
    }
    
    @Override
    public final void hideLoading() {
        if (contentContainer != null && loadingContainer != null) {
            // Enabled even when nothing is checked yet; onNodesShown narrows this after the
            // first tap.
            addButton.setEnabled(true);
            contentContainer.setVisibility(View.VISIBLE);
            loadingContainer.setVisibility(View.GONE);
            loadingAnimation.stop();
        }
    }
    
    // i/o
    
    @Override
    public void onClick(View v) {
        // With a parent, the level of the current node is rebuilt and shown, then the current node
        // moves up one, so each tap climbs one level. The adapter has to be built before
        // setCurrentNode changes what getCurrentNode returns.
        if (v.getId() == R.id.btn_common_back) { // backButton
            // 有上一级时，设置当前节点为上一级，刷新列表数据
            if (getCurrentNode().parent != null) {
                searchBar.setVisibility(View.GONE);
                backButton.setVisibility(View.VISIBLE);
                cancelButton.setVisibility(View.GONE);
                getCurrentNode().parent.setExpanded(true);
                currentTreeAdapter = new ReceiverAdapter(
                        this, resolveNodes(getCurrentNode()), this);
                contactListView.setAdapter(currentTreeAdapter);
                currentTreeAdapter.toggleExpand(0);
                setCurrentNode(getCurrentNode().parent);
            } else {
                // At the top level, the search bar and cancel come back and the outermost tree is
                // shown again.
                contactListView.setAdapter(null);
                searchBar.setVisibility(View.VISIBLE);
                cancelButton.setVisibility(View.VISIBLE);
                backButton.setVisibility(View.GONE);
                contactListView.setAdapter(topTreeAdapter);
            }
        } else if (v.getId() == R.id.b_cancel) { // cancelButton
            // 如果当前为搜索列表则取消为搜索框，否则为返回到邮件编辑页面
            if (contactListView.getAdapter() instanceof SearchResultAdapter) {
                // Clearing the text fires ContactSearchWatcher, which empties the list and
                // searches with an empty string before the top tree is put back below.
                searchInput.setText("");
                contactListView.setAdapter(null);
                searchBar.setVisibility(View.VISIBLE);
                cancelButton.setVisibility(View.VISIBLE);
                backButton.setVisibility(View.GONE);
                // 重置数据源为所有联系人，同时显示最外层数据
                topTreeAdapter.setSourceNodes(NodeCache.getInstance().nodes);
                contactListView.setAdapter(topTreeAdapter);
            } else {
                // With the tree showing, cancel closes the picker without setting a result.
                finish();
            }
        } else if (v.getId() == R.id.b_add) { // addButton
            // 提交选择结果
            buildResult();
            Intent intent = new Intent(this, EmailEditPage.class);
            intent.putStringArrayListExtra("idList", getLeafIds());
            intent.putStringArrayListExtra("nameList", getLeafNames());
            intent.putStringArrayListExtra("groupids", getUnitIds());
            intent.putStringArrayListExtra("groupnames", getUnitNames());// 回传部门信息
            setResult(2, intent);
            finish();
        } else if (v.getId() == R.id.ib_search_contact) { // searchButton
            // The list is emptied first, and searchContacts gets the raw text, even when it is
            // blank.
            contactListView.setAdapter(null);
            String curContacts = searchInput.getText().toString();
            searchContacts(curContacts);
        } else if (v.getId() == R.id.ll_page_inner_loading) {
            // Ignored while the icon is visible, so a tap during loading does not start a second
            // load. After showLoadError or showNoData have hidden the icon, a tap retries.
            if (!loadingIcon.isShown()) {
                startLoad();
            }
        }
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.page_email_receiverlist);
        
        backTopContainer = (RelativeLayout) findViewById(R.id.rl_backtop);
        backTopContainer.setOnClickListener(this);
        
        contentContainer = (LinearLayout) findViewById(R.id.ll_email_receiverlist);
        searchBar = findViewById(R.id.inc_search);
        searchInput = (EditText) searchBar.findViewById(R.id.et_addcontact_search);
        searchInput.addTextChangedListener(new ContactSearchWatcher(this));
        searchButton = (ImageButton) searchBar.findViewById(R.id.ib_search_contact);
        searchButton.setOnClickListener(this);
        
        backButton = (ImageButton) findViewById(R.id.btn_common_back);
        backButton.setOnClickListener(this);
        backButton.setVisibility(View.GONE);
        
        cancelButton = (Button) findViewById(R.id.b_cancel);
        cancelButton.setOnClickListener(this);
        addButton = (Button) findViewById(R.id.b_add);
        addButton.setOnClickListener(this);
        
        // 显示数据加载动画
        loadingContainer = (LinearLayout) findViewById(R.id.ll_page_inner_loading);
        loadingContainer.setOnClickListener(this);
        
        loadingIcon = (ImageView) loadingContainer.findViewById(R.id.iv_page_inner_loading);
        
        // measure(0, 0) passes UNSPECIFIED specs, which gives the icon its natural height before
        // layout so the text row can be set to the same height.
        loadingIcon.measure(0, 0);
        int loadHeight = loadingIcon.getMeasuredHeight();
        loadingText = (TextView) findViewById(R.id.tv_page_inner_loading_text);
        loadingText.setHeight(loadHeight);
        
        // The icon's background must be an AnimationDrawable, or this cast fails in onCreate.
        loadingAnimation = (AnimationDrawable) loadingIcon.getBackground();
        
        contactListView = (ListView) findViewById(R.id.listView1);
        contactListView.setDivider(null);
        
        contactListView.setOnItemClickListener(this);
        
        // 切换时初始化，获取所有数据
        if (NodeCache.getInstance().nodes.size() != 0) {
            this.uncheckAll(NodeCache.getInstance().nodes);
            topTreeAdapter = new ReceiverAdapter(this, NodeCache.getInstance().nodes, this);
            // 所有数据初始化为查询数据源
            topTreeAdapter.setSourceNodes(NodeCache.getInstance().nodes);
            contactListView.setAdapter(topTreeAdapter);
            topTreeAdapter.rebuildVisible();
            
            treeLoaded = false;
            hideLoading();
        } else {
            this.startLoad();
        }
    }
    
    @SuppressWarnings("unchecked")
    @Override
    public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
        // A search hit toggles between unchecked 0 and checked 2. Any other nonzero state also
        // goes to 0; for example, 1 becomes 0.
        if (parent.getAdapter() instanceof SearchResultAdapter) {
            listAdapter = (SearchResultAdapter) parent.getAdapter();
            Node u = (Node) listAdapter.getItem(position);
            if (u.isChecked == 0) {
                u.setChecked(2);
            } else {
                u.setChecked(0);
            }
            listAdapter.notifyDataSetChanged();
        } else {
            // The tapped list's adapter may be the top-level one or a unit's; either way it
            // becomes the current one.
            currentTreeAdapter = (ReceiverAdapter) parent.getAdapter();
            Node u = currentTreeAdapter.getNode(position);
            // If this tap starts a load, onTreeReady reads the root node and lastClickPosition set
            // here.
            setRootNode(u);
            lastClickPosition = position;
            // 无children的下去查询children
            if (u.getNum() > 0
                    && (u.getChildren() == null || u.getChildren() != null && u.getChildren().size() == 0)) {
                loadUnit();
                
                List<Node> list = topTreeAdapter.getNodes();
                NodeCache.getInstance().nodes = list;
            }
            // 有children的不再查询
            else {
                // A node whose getNum() is 0 toggles its own check. Its ancestors are unchecked
                // first, then the node flips between 0 and 2, and the parent states are recomputed
                // from it.
                if (u.getNum() == 0) {
                    int oldState = u.isChecked;
                    
                    currentTreeAdapter.uncheckAncestors(u);
                    if (oldState == 0) {
                        u.setChecked(2);
                    } else {
                        u.setChecked(0);
                    }
                    currentTreeAdapter.refreshParentState(u);
                    updateParentChecked();
                    // The root state is recomputed only for nodes below level 1, and only when row
                    // 0 of this adapter is a top-level node with children.
                    if (u.getLevel() > 1 && currentTreeAdapter.getNodes().get(0).parent == null
                            && currentTreeAdapter.getNodes().get(0).getChildren().size() != 0) {
                        currentTreeAdapter.refreshRootState();
                    }
                    currentTreeAdapter.notifyDataSetChanged();
                    
                }
                
                // 如果是一级目录展开，非一级目录根目录设置为当前node并展开
                if (u.parent == null) {
                    currentTreeAdapter.toggleExpand(position);
                } else if (u.getChildren() != null && u.getChildren().size() != 0) {
                    // 切换显示
                    searchBar.setVisibility(View.GONE);
                    backButton.setVisibility(View.VISIBLE);
                    cancelButton.setVisibility(View.GONE);
                    // The current node becomes the parent of the tapped node, which the back
                    // handlers later rebuild from.
                    setCurrentNode(getRootNode().parent);
                    // 过滤结果,传入当前点击项的记录
                    List<Node> list = new ArrayList<Node>();
                    if (currentTreeAdapter == null) {
                        currentTreeAdapter = new ReceiverAdapter(
                                this, resolveNodes(getCurrentNode()), this);
                    }
                    // 从所有数据源中提取当前点击对象的数据记录
                    copyNodeList(currentTreeAdapter.getNodes().get(position));
                    // The new level holds a single row, the first node returned by copyNodeList
                    // for the tapped row, so row 0 below is that unit.
                    list.add(copyNodeList(currentTreeAdapter.getNodes().get(position)).get(0));
                    currentTreeAdapter = new ReceiverAdapter(this, list, this);
                    // 子类查询继续从所有源进行
                    currentTreeAdapter.setSourceNodes(NodeCache.getInstance().nodes);
                    contactListView.setAdapter(currentTreeAdapter);
                    
                    // The same toggle runs again for a node whose getNum() is 0 and that also has
                    // children, this time against the new adapter.
                    if (u.getNum() == 0) {
                        int oldState = u.isChecked;
                        
                        currentTreeAdapter.uncheckAncestors(u);
                        if (oldState == 0) {
                            u.setChecked(2);
                        } else {
                            u.setChecked(0);
                        }
                        currentTreeAdapter.refreshParentState(u);
                        updateParentChecked();
                        currentTreeAdapter.notifyDataSetChanged();
                        
                    }
                    currentTreeAdapter.toggleExpand(0);
                    // Cleared after use. Every later reader assigns a fresh adapter before using
                    // it.
                    currentTreeAdapter = null;
                }
            }
            
        }
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Copies the back and cancel buttons, choosing by which of them is visible. The back key
        // is always consumed, even when neither button is visible; other keys return false without
        // reaching the superclass.
        boolean flag = true;
        // 返回键手动监听
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // 返回按钮可见
            if (backButton.getVisibility() == View.VISIBLE) {
                if (getCurrentNode().parent != null) {
                    searchBar.setVisibility(View.GONE);
                    backButton.setVisibility(View.VISIBLE);
                    cancelButton.setVisibility(View.GONE);
                    getCurrentNode().parent.setExpanded(true);
                    currentTreeAdapter = new ReceiverAdapter(
                            this, resolveNodes(getCurrentNode()), this);
                    contactListView.setAdapter(currentTreeAdapter);
                    currentTreeAdapter.toggleExpand(0);
                    setCurrentNode(getCurrentNode().parent);
                } else {
                    contactListView.setAdapter(null);
                    searchBar.setVisibility(View.VISIBLE);
                    cancelButton.setVisibility(View.VISIBLE);
                    backButton.setVisibility(View.GONE);
                    contactListView.setAdapter(topTreeAdapter);
                }
            } else if (cancelButton.getVisibility() == View.VISIBLE) {
                // 取消可见
                if (contactListView.getAdapter() instanceof SearchResultAdapter) {
                    searchInput.setText("");
                    contactListView.setAdapter(null);
                    searchBar.setVisibility(View.VISIBLE);
                    cancelButton.setVisibility(View.VISIBLE);
                    backButton.setVisibility(View.GONE);
                    // 重置数据源，同时显示最外层数据
                    topTreeAdapter.setSourceNodes(topTreeAdapter.getNodes());
                    contactListView.setAdapter(topTreeAdapter);
                } else {
                    finish();
                }
            }
        } else {
            flag = false;
        }
        
        return flag;
    }
    
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // AnimationDrawable.start leaves a running animation as it is, so a running one is stopped
        // first. That way the restart takes effect when the window regains focus while the loading
        // view is shown.
        if (hasFocus) {
            // 获得焦点时重新开始加载动画
            if (loadingContainer.isShown()) {
                if (loadingAnimation.isRunning()) {
                    loadingAnimation.stop();
                }
                loadingAnimation.start();
            }
        }
    }
    
}

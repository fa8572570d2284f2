/*
 * Shows the comments of one photo or creative work in a bottom sheet, with paging, nested replies
 * and likes. onCreate reads `from` and `pId` from the arguments, and onCreateView builds the list
 * and requests the first page. Scrolling then pages further through loadMore, while each comment's
 * nested ComCommentListAdapter calls back through the OnCommentClickListener methods to page its
 * replies, with one pager per comment kept in a map by msgId. Posting goes through an InputDialog,
 * where type 1 is a new comment and type 2 is a reply, and a successful post reloads the list from
 * its first page. Every request picks the photo or creative endpoint by `from`, runs on the io
 * scheduler, delivers on the main thread, and is added to one CompositeDisposable that onDestroy
 * disposes.
 */
package com.ixvivik.ixvivik.ui.home;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.listener.OnLoadMoreListener;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.ixvivik.ixvivik.R;
import com.ixvivik.ixvivik.data.constants.CommonConstants;
import com.ixvivik.ixvivik.data.entities.dto.ComCommentListDTO;
import com.ixvivik.ixvivik.data.entities.dto.CommentListDTO;
import com.ixvivik.ixvivik.manager.RouteManager;
import com.ixvivik.ixvivik.network.http.wrapper.CommentServiceWrapper;
import com.ixvivik.ixvivik.ui.base.PageInfo;
import com.ixvivik.ixvivik.utils.ThreadUtils;
import com.ixvivik.ixvivik.utils.ToastUtils;
import com.ixvivik.ixvivik.views.DividerItemDecoration;
import com.ixvivik.ixvivik.views.InputDialog;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CommentListDialogFragment extends BottomSheetDialogFragment implements CommentListDialogFragmentAdapter.OnCommentClickListener {
    /**
     * Bundle keys shared by the constructor that writes the arguments and onCreate that reads them
     * back.
     */
    private static final String ARG_FROM = "from";
    private static final String ARG_P_ID = "pId";

    /**
     * Either "photo" or "creative"; each request method branches on it, and any other value makes
     * that method send nothing.
     */
    private String from;
    private String pId;

    /**
     * Root of the inflated layout, kept because onStart looks up the close button in it after
     * onCreateView has run.
     */
    private View view;
    /**
     * Collects every subscription made here, so that onDestroy can stop all pending requests in
     * one call.
     */
    private CompositeDisposable disposables;

    private RecyclerView rvCommentList;
    private ImageView ivClose;
    private LinearLayout llSend;
    private RelativeLayout emptyView;
    private TextView tvCommentContent;
    private ImageView ivSend;
    private CommentListDialogFragmentAdapter adapter;
    /**
     * Pager for the top-level comment list; it is reset by loadData and advanced only after a
     * successful response.
     */
    private PageInfo pageInfo = new PageInfo();
    // One sub-comment pager per comment, by its msgId.
    private Map<String, PageInfo> comCommentPageInfos = new HashMap<>();

    /**
     * Set to true once the first page response arrives, whether it succeeded or failed.
     */
    private boolean hasLoadedData = false;

    /**
     * Empty constructor, so the fragment can be built with no arguments; onCreate reads both
     * values from getArguments().
     */
    public CommentListDialogFragment() {
    }

    /**
     * from selects which set of service calls is used, and pId is the id of the photo or work.
     * Both are kept as arguments, so a sheet that the system builds again after a rotation or
     * process death still has them.
     */
    public CommentListDialogFragment(String from, String pId) {
        Bundle args = new Bundle();
        args.putString(ARG_FROM, from);
        args.putString(ARG_P_ID, pId);
        setArguments(args);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs in onStart rather than onCreateView because the dialog's bottom sheet container
        // only exists once the dialog has been built.
        BottomSheetDialog dialog = (BottomSheetDialog) getDialog();
        // Clears the sheet container's own background so that only the inflated layout's
        // background is drawn.
        dialog.getWindow().findViewById(R.id.design_bottom_sheet).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        FrameLayout bottomSheet = dialog.getDelegate().findViewById(R.id.design_bottom_sheet);
        if(bottomSheet != null) {
            // The container height is pinned to the peek height, so the sheet cannot grow past
            // five sixths of the screen when it is expanded.
            CoordinatorLayout.LayoutParams layoutParams = (CoordinatorLayout.LayoutParams) bottomSheet.getLayoutParams();
            layoutParams.height = getPeekHeight();
            bottomSheet.setLayoutParams(layoutParams);
            BottomSheetBehavior behavior = BottomSheetBehavior.from(bottomSheet);
            behavior.setPeekHeight(getPeekHeight());
            // Opening fully expanded shows the whole fixed height at once instead of stopping at
            // the peek position first.
            behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
            // This local lookup shadows the ivClose field; the listener hides the sheet through
            // its behavior instead of calling dismiss directly.
            ImageView ivClose = view.findViewById(R.id.iv_close);
            ivClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    behavior.setState(BottomSheetBehavior.STATE_HIDDEN);
                }
            });
        }
    }

    protected int getPeekHeight(){
        int peekHeight = getResources().getDisplayMetrics().heightPixels;
        // Five sixths of the screen height, using integer division: for 1920 pixels it gives 1920
        // - 320 = 1600, and for 1000 it gives 1000 - 166 = 834.
        return peekHeight - peekHeight/6;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both values come from the arguments Bundle, so they are the same whether the fragment
        // was built by the two-argument constructor or restored by the system.
        from = getArguments().getString(ARG_FROM);
        pId = getArguments().getString(ARG_P_ID);
        // Created here rather than at field declaration, and disposed in onDestroy, so its life
        // matches the fragment's create and destroy calls.
        disposables = new CompositeDisposable();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.dialog_fragment_item_list, container, false);
        // initViews must run before initData, because initData registers load more on the adapter
        // that initViews creates.
        initViews(view);
        initData();
        return view;
    }

    /**
     *  初始化视图
     * @param view
     */
    private void initViews(View view) {
        rvCommentList = view.findViewById(R.id.rv_comment_list);
        ivClose = view.findViewById(R.id.iv_close);
        llSend = view.findViewById(R.id.ll_send);
        emptyView = view.findViewById(R.id.empty_view);
        tvCommentContent = view.findViewById(R.id.tv_comment_content);
        ivSend = view.findViewById(R.id.iv_send);
        // The send icon starts disabled; typing happens in the InputDialog that opens when the
        // comment field is tapped.
        ivSend.setEnabled(false);

        rvCommentList.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        rvCommentList.addItemDecoration(new DividerItemDecoration(getActivity(), LinearLayoutManager.VERTICAL));
        adapter = new CommentListDialogFragmentAdapter();
        // The fragment listens for every row action, so likes, replies and sub-comment paging from
        // nested rows all arrive back here.
        adapter.setOnCommentClickListener(this);
        rvCommentList.setAdapter(adapter);

        tvCommentContent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Type 1 with empty msgId and uId means a new top-level comment, which InputDialog
                // hands on to commentPhoto.
                showInputDialog(1, "", "");
            }
        });

    }

    /**
     *  底部输入框
     */
    private void showInputDialog(int type, String msgId, String uId) {
        // Opens a full-width input dialog at the bottom of the screen; type decides what the send
        // callback does with the text, and msgId and uId matter only for type 2 replies.
        InputDialog dialog = new InputDialog(getContext(), new InputDialog.OnSendListener() {
            @Override
            public void sendClick(String input) {
                // Any type other than 1 or 2 makes sending a no-op.
                if(type == 1) commentPhoto(input);
                else if(type == 2) comComment(msgId, input, uId);
            }
        });
        dialog.setCanceledOnTouchOutside(true);
        Window window = dialog.getWindow();
        // Removing the decor view padding, together with MATCH_PARENT width, lets the dialog reach
        // both screen edges.
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;

        window.setAttributes(lp);
        window.setGravity(Gravity.BOTTOM);

        dialog.show();

        // A background thread waits 300 ms so the just-shown dialog is on screen first, then posts
        // the keyboard toggle back to the UI thread, because InputMethodManager is touched there.
        new Thread(new Runnable() {
            @Override
            public void run() {
                SystemClock.sleep(300);
                ThreadUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                    }
                });
            }
        }).start();
    }

    /**
     *    查看更多评论
     * @param position
     * @param dto
     */
    @Override
    public void onShowMoreClick(ComCommentListAdapter adapter, int position, CommentListDTO.CommentDTO dto) {
        // The action is handed to RouteManager.routeToTarget as a runnable, the same way as every
        // other row action here.
        RouteManager.routeToTarget(() -> {
            if (dto.getMsgId().isEmpty()) {
                ToastUtils.showInCenter(getActivity(), getString(R.string.comment_id_cannot_empty));
                return;
            }
            // Each comment's sub-list has its own pager. Show More restarts it from page one,
            // while Load More continues from wherever that comment's list was left.
            comCommentPageInfos.put(dto.getMsgId(), new PageInfo());
            comCommentList(adapter, dto.getMsgId());
        }, getContext());

    }

    /**
     *  加载更多评论
     * @param position
     * @param dto
     */
    @Override
    public void onLoadMoreClick(ComCommentListAdapter adapter, int position, CommentListDTO.CommentDTO dto) {
        // Unlike Show More, this keeps the comment's stored pager, so the request asks for the
        // next page and the result is appended.
        RouteManager.routeToTarget(() -> {
            if (dto.getMsgId().isEmpty()) {
                ToastUtils.showInCenter(getActivity(), getString(R.string.comment_id_cannot_empty));
                return;
            }
            comCommentList(adapter, dto.getMsgId());
        }, getContext());
    }

    /**
     *  评论点赞
     * @param position
     * @param dto
     */
    @Override
    public void onPraiseClick(int position, CommentListDTO.CommentDTO dto) {
        RouteManager.routeToTarget(() -> {
            // The like state changes locally first and the request follows; for example isPraise 0
            // with praiseNum 5 becomes 1 and 6, then praiseComment(msgId, 1) is sent.
            if (dto.getIsPraise() == 0) {
                dto.setIsPraise(1);
                dto.setPraiseNum(dto.getPraiseNum() + 1);
                praiseComment(dto.getMsgId(), 1);
            } else if (dto.getIsPraise() == 1) {
                dto.setIsPraise(0);
                // The count never drops below zero; a state other than 0 or 1 changes nothing and
                // sends no request.
                dto.setPraiseNum(dto.getPraiseNum() > 0 ? dto.getPraiseNum() - 1 : dto.getPraiseNum());
                praiseComment(dto.getMsgId(), 0);
            }
            // Drops every per-comment pager and rebinds the whole top-level list, so the new like
            // count is shown.
            comCommentPageInfos.clear();
            adapter.notifyDataSetChanged();
        }, getContext());
    }

    /**
     *  评论的回复
     * @param position
     * @param dto
     */
    @Override
    public void onReplyClick(int position, CommentListDTO.CommentDTO dto) {
        RouteManager.routeToTarget(() -> {
            // Replying to a top-level comment sends its msgId and author id as type 2, and the
            // pagers are cleared and the list rebound in the same way as after a like.
            showInputDialog(2, dto.getMsgId(), dto.getUserId());
            comCommentPageInfos.clear();
            adapter.notifyDataSetChanged();
        }, getContext());

    }

    /**
     *  子评论点击头像
     * @param groupPosition
     * @param childPosition
     * @param dto
     */
    @Override
    public void onChildAvatarClick(int groupPosition, int childPosition, ComCommentListAdapter adapter, ComCommentListDTO.ComCommentDTO dto) {

    }

    /**
     *  评论的子评论点赞
     * @param groupPosition
     * @param childPosition
     * @param adapter
     * @param dto
     */
    @Override
    public void onChildPraiseClick(int groupPosition, int childPosition, ComCommentListAdapter adapter, ComCommentListDTO.ComCommentDTO dto) {
        // The reply's local status and love count flip first, then the request is sent; for
        // example status 0 with love 2 becomes 1 and 3.
        RouteManager.routeToTarget(() -> {
            if (dto.getStatus() == 0) {
                dto.setStatus(1);
                dto.setLove(dto.getLove() + 1);
                praiseComComment(dto, 1);
            } else if (dto.getStatus() == 1) {
                dto.setStatus(0);
                // love has the same floor at zero as the top-level praise count; a status other
                // than 0 or 1 leaves the row unchanged.
                dto.setLove(dto.getLove() > 0 ? dto.getLove() - 1 : dto.getLove());
                praiseComComment(dto, 0);
            }
            // Only the nested adapter that owns this reply is rebound, not the top-level list.
            adapter.notifyDataSetChanged();
        }, getContext());

    }

    @Override
    public void onAvatarClick(int position, CommentListDTO.CommentDTO dto) {

    }

    /**
     *  评论的子评论回复
     * @param groupPosition
     * @param childPosition
     * @param dto
     */
    @Override
    public void onChildReplyClick(int groupPosition, int childPosition, ComCommentListAdapter adapter, ComCommentListDTO.ComCommentDTO dto) {
        // Both ids are turned into strings by concatenation with an empty string; the reply goes
        // to the same msgid as the sub-comment, addressed to its sender.
        RouteManager.routeToTarget(() -> showInputDialog(2, dto.getMsgid() + "", dto.getFromUid() + ""), getContext());

    }

    /**
     *  加载数据
     */
    private void initData() {
        // Load more is wired up before the first request, so the adapter's load-more state is
        // ready when page one arrives.
        initLoadMore();
        loadData();
    }

    /**
     *  初始化加载更多
     */
    private void initLoadMore() {
        // The library calls this listener when the user scrolls near the end; it asks for the next
        // page without resetting the pager.
        adapter.getLoadMoreModule().setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                CommentListDialogFragment.this.loadMore();
            }
        });
        adapter.getLoadMoreModule().setAutoLoadMore(true);
        // Load more is not offered while the first page does not fill the list.
        adapter.getLoadMoreModule().setEnableLoadMoreIfNotFullPage(false);
    }

    /**
     *  刷新数据
     */
    private void refresh(){
        // Load more is turned off while the list reloads from page one, so a scroll cannot ask for
        // a later page meanwhile; both response paths of photoCommentList turn it back on.
        adapter.getLoadMoreModule().setEnableLoadMore(false);
        loadData();
    }

    /**
     *  加载数据
     */
    private void loadData() {
        // Resetting first makes the next response count as the first page, so it replaces the list
        // instead of appending to it.
        pageInfo.reset();
        photoCommentList();
    }

    /**
     *  加载更多
     */
    private void loadMore() {
        // Uses the page that the last successful response moved the pager to.
        photoCommentList();
    }

    /**
     *   发表照片评论
     * @param content 评论内容
     */
    private void commentPhoto(String content) {
        // Checks run in order and the first one that fails shows its toast and stops: empty
        // content, then a missing pId, then a missing from.
        if (content.isEmpty()) {
            ToastUtils.showInCenter(getActivity(), getString(R.string.comment_cannot_empty));
            return;
        }

        if (pId == null || pId.isEmpty()) {
            ToastUtils.showInCenter(getActivity(), getString(R.string.photo_id_cannot_empty));
            return;
        }

        if (from == null || from.isEmpty()) {
            ToastUtils.showInCenter(getActivity(), getString(R.string.where_from_cannot_empty));
            return;
        }

        // Only the endpoint differs between the photo and creative branches; both handle success
        // and failure in the same way.
        if (from.equals("photo")) {
            Disposable disposable = CommentServiceWrapper.commentPhoto(pId, content)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(baseBooleanRespDTO -> {
                        // After a successful post the list reloads from page one, then scrolls to
                        // the last item the adapter holds at that moment.
                        refresh();
                        rvCommentList.scrollToPosition(adapter.getData().size() - 1);
                    }, throwable -> ToastUtils.showInCenter(getActivity(), throwable), () -> {
                    });
            disposables.add(disposable);
        } else if (from.equals("creative")) {
            Disposable disposable = CommentServiceWrapper.commentCreativeWork(pId, content)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(baseBooleanRespDTO -> {
                        refresh();
                        rvCommentList.scrollToPosition(adapter.getData().size() - 1);
                    }, throwable -> ToastUtils.showInCenter(getActivity(), throwable), () -> {
                    });
            disposables.add(disposable);
        }

    }

    /**
     *   照片评论列表
     */
    private void photoCommentList() {
        // Shared by the first load and by load more; which of the two it is follows only from the
        // pager's state.
        if (pId == null || pId.isEmpty()) {
            ToastUtils.showInCenter(getActivity(), getString(R.string.photo_id_cannot_empty));
            return;
        }

        if (from == null || from.isEmpty()) {
            ToastUtils.showInCenter(getActivity(), getString(R.string.where_from_cannot_empty));
            return;
        }

        // Photo comments; the creative branch below has the same response handling on a different
        // endpoint.
        if (from.equals("photo")) {

            Disposable disposable = CommentServiceWrapper.photoCommentList(pId, pageInfo.currentPage(), CommonConstants.DEFAULT_PAGE_SIZE)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(baseCommentRespDTO -> {
                        List<CommentListDTO.CommentDTO> data = baseCommentRespDTO.getCommentList();
                        if (!hasLoadedData) {
                            hasLoadedData = true;
                        }
                        // Load more is re-enabled after every response, which undoes the
                        // switch-off done in refresh.
                        adapter.getLoadMoreModule().setEnableLoadMore(true);
                        // The first page replaces the list and shows the empty view only when it
                        // has no items, while later pages are appended.
                        if (pageInfo.isFirstPage()) {
                            emptyView.setVisibility(data.size() == 0 ? View.VISIBLE : View.GONE);
                            adapter.setList(data);
                        } else {
                            adapter.addData(data);
                        }
                        // A full page means more may follow, so load more stays on; a short page
                        // ends it. With a page size of 10, 10 items keeps it on and 7 items ends
                        // it.
                        if (data.size() == CommonConstants.DEFAULT_PAGE_SIZE) {
                            adapter.getLoadMoreModule().loadMoreComplete();
                        } else {
                            adapter.getLoadMoreModule().loadMoreEnd();
                        }
                        // Advanced only on success, so after a failure the next load more asks for
                        // the same page again.
                        pageInfo.nextPage();
                    }, throwable -> {
                        // On failure the list is left as it was and loadMoreFail lets the user
                        // retry the same page.
                        if (!hasLoadedData) {
                            hasLoadedData = true;
                        }
                        adapter.getLoadMoreModule().setEnableLoadMore(true);
                        adapter.getLoadMoreModule().loadMoreFail();
                        ToastUtils.showInCenter(getActivity(), throwable);
                    }, () -> {});
            disposables.add(disposable);
        } else if (from.equals("creative")) {
            // The creative-work endpoint is paged with the same pageInfo and page size as the
            // photo branch.
            Disposable disposable = CommentServiceWrapper.creativeWorkCommentList(pId, pageInfo.currentPage(), CommonConstants.DEFAULT_PAGE_SIZE)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(baseCommentRespDTO -> {
                        List<CommentListDTO.CommentDTO> data = baseCommentRespDTO.getCommentList();
                        if (!hasLoadedData) {
                            hasLoadedData = true;
                        }
                        adapter.getLoadMoreModule().setEnableLoadMore(true);
                        if (pageInfo.isFirstPage()) {
                            emptyView.setVisibility(data.size() == 0 ? View.VISIBLE : View.GONE);
                            adapter.setList(data);
                        } else {
                            adapter.addData(data);
                        }
                        if (data.size() == CommonConstants.DEFAULT_PAGE_SIZE) {
                            adapter.getLoadMoreModule().loadMoreComplete();
                        } else {
                            adapter.getLoadMoreModule().loadMoreEnd();
                        }
                        pageInfo.nextPage();
                    }, throwable -> {
                        if (!hasLoadedData) {
                            hasLoadedData = true;
                        }
                        adapter.getLoadMoreModule().setEnableLoadMore(true);
                        adapter.getLoadMoreModule().loadMoreFail();
                        ToastUtils.showInCenter(getActivity(), throwable);
                    }, () -> {
                    });
            disposables.add(disposable);
        }

    }

    /**
     *   回复评论
     * @param content 评论内容
     */
    private void comComment(String msgId, String content, String userId) {
        // Checks msgId, then content, then userId, and the first empty one shows its toast and
        // stops; unlike commentPhoto, from is not checked here.
        if (msgId.isEmpty()) {
            ToastUtils.showInCenter(getActivity(), getString(R.string.comment_id_cannot_empty));
            return;
        }
        if (content.isEmpty()) {
            ToastUtils.showInCenter(getActivity(), getString(R.string.comment_cannot_empty));
            return;
        }
        if (userId.isEmpty()) {
            ToastUtils.showInCenter(getActivity(), getString(R.string.user_id_cannot_empty));
            return;
        }

        // A reply on success reloads the top-level list from page one, the same as posting a new
        // comment.
        if (from.equals("photo")) {

            Disposable disposable = CommentServiceWrapper.comComment(msgId, content, userId)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(baseBooleanRespDTO ->  refresh(), throwable -> ToastUtils.showInCenter(getActivity(), throwable), () -> {});
            disposables.add(disposable);
        } else if (from.equals("creative")) {
            Disposable disposable = CommentServiceWrapper.comCreativeWorkComment(msgId, content, userId)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(baseBooleanRespDTO -> refresh(), throwable -> ToastUtils.showInCenter(getActivity(), throwable), () -> {
                    });
            disposables.add(disposable);
        }


    }

    /**
     *  评论的子评论列表
     * @param msgId
     */
    private void comCommentList(ComCommentListAdapter adapter, String msgId) {
        // The adapter parameter shadows the field here: results go into the nested list of one
        // comment, not into the top-level list.
        if (pId == null || pId.isEmpty()) {
            ToastUtils.showInCenter(getActivity(), getString(R.string.photo_id_cannot_empty));
            return;
        }

        if (from == null || from.isEmpty()) {
            ToastUtils.showInCenter(getActivity(), getString(R.string.where_from_cannot_empty));
            return;
        }
        // Reads this comment's pager from the map, which onShowMoreClick fills with a new pager
        // for the msgId.
        PageInfo pageInfo2 = comCommentPageInfos.get(msgId);
        if (from.equals("photo")) {

            // Replies are paged with DEFAULT_SMALL_PAGE_SIZE, not the top-level DEFAULT_PAGE_SIZE.
            Disposable disposable = CommentServiceWrapper.comCommentList(msgId, pageInfo2.currentPage(), CommonConstants.DEFAULT_SMALL_PAGE_SIZE)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(baseComCommentListDTO -> {
                        // Photo replies are read from getComCommentList, while the creative branch
                        // reads getComCommentList2.
                        List<ComCommentListDTO.ComCommentDTO> data = baseComCommentListDTO.getComCommentRespDTO().getComCommentList();
                        if (pageInfo2.isFirstPage()) {
                            adapter.setList(data);
                        } else {
                            adapter.addData(data);
                        }
                        // The same full-page test as the top-level list, but against the small
                        // page size, drives this nested adapter's load more.
                        if (data.size() == CommonConstants.DEFAULT_SMALL_PAGE_SIZE) {
                            adapter.getLoadMoreModule().loadMoreComplete();
                        } else {
                            adapter.getLoadMoreModule().loadMoreEnd();
                        }
                        // Each comment's pager is advanced separately, so paging one comment's
                        // replies leaves the others unchanged.
                        pageInfo2.nextPage();
                    }, throwable -> {
                        adapter.getLoadMoreModule().loadMoreFail();
                        ToastUtils.showInCenter(getActivity(), throwable);
                    }, () -> {
                    });
            disposables.add(disposable);
        } else if (from.equals("creative")) {
            // The creative branch uses the same pager and page size as the photo branch; only the
            // endpoint and the list getter differ.
            Disposable disposable = CommentServiceWrapper.comCreativeWorkCommentList(msgId, pageInfo2.currentPage(), CommonConstants.DEFAULT_SMALL_PAGE_SIZE)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(baseComCommentListDTO -> {
                        List<ComCommentListDTO.ComCommentDTO> data = baseComCommentListDTO.getComCommentRespDTO().getComCommentList2();
                        if (pageInfo2.isFirstPage()) {
                            adapter.setList(data);
                        } else {
                            adapter.addData(data);
                        }
                        if (data.size() == CommonConstants.DEFAULT_SMALL_PAGE_SIZE) {
                            adapter.getLoadMoreModule().loadMoreComplete();
                        } else {
                            adapter.getLoadMoreModule().loadMoreEnd();
                        }
                        pageInfo2.nextPage();
                    }, throwable -> {
                        adapter.getLoadMoreModule().loadMoreFail();
                        ToastUtils.showInCenter(getActivity(), throwable);
                    }, () -> {
                    });
            disposables.add(disposable);
        }

    }

    /**
     *  评论点赞
     * @param msgId msgId
     * @param praise 点赞或取消点赞
     */
    private void praiseComment(String msgId, int praise) {
        // Sends the like or unlike after onPraiseClick has already changed the row; praise is 1 to
        // like and 0 to unlike.
        if (msgId.isEmpty()) {
            ToastUtils.showInCenter(getActivity(), getString(R.string.comment_id_cannot_empty));
            return;
        }

        // A failure only shows a toast; the local change made by onPraiseClick is not rolled back.
        if (from.equals("photo")) {
            Disposable disposable = CommentServiceWrapper.praiseComment(msgId, praise)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(baseBooleanRespDTO -> ToastUtils.showInCenter(getActivity(), getString(R.string.set_success)), throwable -> ToastUtils.showInCenter(getActivity(), throwable), () -> {
            });
            disposables.add(disposable);
        } else if (from.equals("creative")) {
            Disposable disposable = CommentServiceWrapper.praiseCreativeWorkComment(msgId, praise)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(baseBooleanRespDTO -> ToastUtils.showInCenter(getActivity(), getString(R.string.set_success)), throwable -> ToastUtils.showInCenter(getActivity(), throwable), () -> {
                    });
            disposables.add(disposable);
        }

    }

    /**
     *  子评论点赞
     * @param dto
     * @param praise
     */
    private void praiseComComment(ComCommentListDTO.ComCommentDTO dto, int praise) {
        // msgid is turned into a string before the empty check; a null dto also stops here with
        // the same toast.
        if (dto == null || ((dto.getMsgid() + "").isEmpty())) {
            ToastUtils.showInCenter(getActivity(), getString(R.string.comment_id_cannot_empty));
            return;
        }

        if (from.equals("photo")) {
            // Both the reply's own id and its msgid are sent, with praise 1 to like and 0 to
            // unlike; as with top-level likes, a failure does not undo the local change.
            Disposable disposable = CommentServiceWrapper.praiseComComment(dto.getId(), dto.getMsgid(), praise)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(baseBooleanRespDTO -> ToastUtils.showInCenter(getActivity(), getString(R.string.set_success)), throwable -> ToastUtils.showInCenter(getActivity(), throwable), () -> {
            });
            disposables.add(disposable);
        } else if (from.equals("creative")) {
            Disposable disposable = CommentServiceWrapper.praiseComCreativeWorkComment(dto.getId(), dto.getMsgid(), praise)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(baseBooleanRespDTO -> ToastUtils.showInCenter(getActivity(), getString(R.string.set_success)), throwable -> ToastUtils.showInCenter(getActivity(), throwable), () -> {
                    });
            disposables.add(disposable);
        }

    }

    /**
     * Lets other code add its own subscriptions here, so they are disposed together with this
     * fragment's requests in onDestroy.
     */
    public void disposeLater(Disposable disposable) {
        disposables.add(disposable);
    }

    @Override
    public void onDestroy() {
        // Disposing before super.onDestroy stops pending callbacks, so they cannot reach views or
        // the adapter after the fragment is gone.
        disposables.dispose();
        super.onDestroy();
    }

}

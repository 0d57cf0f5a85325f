/*
 * Models the comment-list response and the reply response as field holders. CommentResult nests a
 * business summary, per-tab counts and the list of order comments. The order comment and its tab,
 * goods and content entries are Parcelable, so a row can travel in an Intent. Each writes its
 * fields in a fixed order and its Parcel constructor reads them back in that same order, and the
 * list getters turn missing lists into empty ones. CommentReplyReturn carries the comment entries
 * returned after a reply.
 */
package cdkj.com.mystore.ui.comment;

import android.os.Parcel;
import android.os.Parcelable;

import cdkj.com.mystore.base.HttpResult;

import java.util.ArrayList;
import java.util.List;

/**
 * Adds the data payload to the success flag and message that HttpResult provides.
 */
public class CommentResult extends HttpResult {

    public DataBean data;


    public static class DataBean {

        public BusinessInfoBean BusinessInfo;
        public List<CommCountBean> CommCount;
        /**
         * The element type CommentAdapter displays and replayContent updates.
         */
        public List<OrdUserCommBean> OrdUserComm;

        /**
         * Read-only summary: the fields have getters only and are filled from outside the class.
         */
        public static class BusinessInfoBean {
            private String businessHeadImg;
            private String businessName;
            private float score;
            private int totalCount;

            public int getTotalCount() {
                return totalCount;
            }

            public float getScore() {
                return score;
            }

            public String getBusinessName() {
                return businessName;
            }

            public String getBusinessHeadImg() {
                return businessHeadImg;
            }
        }

        /**
         * One count per tabType; read-only like the summary.
         */
        public static class CommCountBean {
            private String tabType;
            private int num;

            public String getTabType() {
                return tabType;
            }

            public int getNum() {
                return num;
            }
        }

        /**
         * One order's comment thread. It is Parcelable so CommentAdapter can put it in an Intent
         * and CommentReplyActivity can read it back with getParcelableExtra.
         */
        public static class OrdUserCommBean implements Parcelable {
            private String id;
            private String orderId;
            private String accountId;
            /**
             * Sent as the id of the reply payload in CommentReplyActivity, in place of the id
             * field.
             */
            private String ordUserId;
            private String accountName;
            private String acctUserId;
            private String createTime;
            private String userHeadImg;
            /**
             * Passed straight to RatingBar.setRating by both screens.
             */
            private float score;
            private List<String> imgs;
            private List<TabsBean> tabs;
            private List<GoodsBean> goods;
            /**
             * Replaced in place by setOrderComm, so the bean keeps the same list object.
             */
            private List<ContentBean> orderComm;

            /**
             * getImg returns remark and getTab returns cnName; there are no setters.
             */
            public static class TabsBean implements Parcelable {
                String remark;
                String cnName;

                /**
                 * Reads remark then cnName, the order writeToParcel writes them.
                 */
                protected TabsBean(Parcel in) {
                    remark = in.readString();
                    cnName = in.readString();
                }

                public String getImg() {
                    return remark;
                }

                public String getTab() {
                    return cnName;
                }

                @Override
                public int describeContents() {
                    return 0;
                }

                @Override
                public void writeToParcel(Parcel parcel, int i) {
                    parcel.writeString(remark);
                    parcel.writeString(cnName);

                }

                /**
                 * Lets Parcel rebuild TabsBean lists through createTypedArrayList.
                 */
                public static final Creator<TabsBean> CREATOR = new Creator<TabsBean>() {
                    @Override
                    public TabsBean createFromParcel(Parcel in) {
                        return new TabsBean(in);
                    }

                    @Override
                    public TabsBean[] newArray(int size) {
                        return new TabsBean[size];
                    }
                };
            }

            /**
             * getGoodsName exposes pntName and getGoodsId exposes pntId; both screens join the
             * names into one comma-separated line.
             */
            public static class GoodsBean implements Parcelable {
                String pntName;
                String pntId;

                /**
                 * Reads pntName then pntId, matching writeToParcel.
                 */
                protected GoodsBean(Parcel in) {
                    pntName = in.readString();
                    pntId = in.readString();
                }

                public String getGoodsName() {
                    return pntName;
                }

                public String getGoodsId() {
                    return pntId;
                }

                @Override
                public int describeContents() {
                    return 0;
                }

                @Override
                public void writeToParcel(Parcel parcel, int i) {
                    parcel.writeString(pntName);
                    parcel.writeString(pntId);
                }

                public static final Creator<GoodsBean> CREATOR = new Creator<GoodsBean>() {
                    @Override
                    public GoodsBean createFromParcel(Parcel in) {
                        return new GoodsBean(in);
                    }

                    @Override
                    public GoodsBean[] newArray(int size) {
                        return new GoodsBean[size];
                    }
                };
            }


            /**
             * answerFlag, content and user are parcelled in that order, both when written and when
             * read.
             */
            public static class ContentBean implements Parcelable {
                String answerFlag;
                String content;
                String user;

                protected ContentBean(Parcel in) {
                    answerFlag = in.readString();
                    content = in.readString();
                    user = in.readString();
                }

                public String getAnswerFlag() {
                    return answerFlag;
                }

                public String getContent() {
                    return content;
                }

                public String getUser() {
                    return user;
                }

                @Override
                public int describeContents() {
                    return 0;
                }

                @Override
                public void writeToParcel(Parcel parcel, int i) {
                    parcel.writeString(answerFlag);
                    parcel.writeString(content);
                    parcel.writeString(user);

                }

                public static final Creator<ContentBean> CREATOR = new Creator<ContentBean>() {
                    @Override
                    public ContentBean createFromParcel(Parcel in) {
                        return new ContentBean(in);
                    }

                    @Override
                    public ContentBean[] newArray(int size) {
                        return new ContentBean[size];
                    }
                };
            }

            /**
             * Reads fields in exactly writeToParcel's order: eight strings, the float score, the
             * string list, then the three typed lists. Reordering either side would shift every
             * later field.
             */
            protected OrdUserCommBean(Parcel in) {
                id = in.readString();
                orderId = in.readString();
                accountId = in.readString();
                ordUserId = in.readString();
                accountName = in.readString();
                acctUserId = in.readString();
                createTime = in.readString();
                userHeadImg = in.readString();
                score = in.readFloat();
                imgs = in.createStringArrayList();
                // createTypedArrayList gives null when a null list was written, so null lists
                // survive the round trip and the getters below still handle them.
                tabs = in.createTypedArrayList(TabsBean.CREATOR);
                goods = in.createTypedArrayList(GoodsBean.CREATOR);
                orderComm = in.createTypedArrayList(ContentBean.CREATOR);
            }

            public static final Creator<OrdUserCommBean> CREATOR = new Creator<OrdUserCommBean>() {
                @Override
                public OrdUserCommBean createFromParcel(Parcel in) {
                    return new OrdUserCommBean(in);
                }

                @Override
                public OrdUserCommBean[] newArray(int size) {
                    return new OrdUserCommBean[size];
                }
            };



            /**
             * A null list yields a fresh empty list on each call, so items added to it are not
             * kept.
             */
            public List<String> getImgs() {
                return imgs == null ? new ArrayList<String>() : imgs;
            }

            public List<TabsBean> getTabs() {
                return tabs == null ? new ArrayList<TabsBean>() : tabs;
            }

            public List<GoodsBean> getGoods() {
                return goods == null ? new ArrayList<GoodsBean>() : goods;
            }

            /**
             * Same null handling; both screens still call get(0) on the result.
             */
            public List<ContentBean> getOrderComm() {
                return orderComm == null ? new ArrayList<ContentBean>() : orderComm;
            }

            public String getId() {
                return id;
            }

            public String getOrderId() {
                return orderId;
            }

            /**
             * Clears and refills the existing list rather than swapping in the argument; a null
             * argument leaves the entries unchanged.
             */
            public void setOrderComm(List<ContentBean> orderComm) {
                if (orderComm != null) {
                    this.orderComm.clear();
                    this.orderComm.addAll(orderComm);
                }

            }

            public String getAccountId() {
                return accountId;
            }

            public String getOrdUserId() {
                return ordUserId;
            }

            public String getAccountName() {
                return accountName;
            }

            public String getAcctUserId() {
                return acctUserId;
            }

            public String getCreateTime() {
                return createTime;
            }

            public String getUserHeadImg() {
                return userHeadImg;
            }

            public float getScore() {
                return score;
            }

            @Override
            public int describeContents() {
                return 0;
            }

            /**
             * The order here defines the Parcel layout the constructor reads back; the flags
             * argument is not used.
             */
            @Override
            public void writeToParcel(Parcel parcel, int i) {
                parcel.writeString(id);
                parcel.writeString(orderId);
                parcel.writeString(accountId);
                parcel.writeString(ordUserId);
                parcel.writeString(accountName);
                parcel.writeString(acctUserId);
                parcel.writeString(createTime);
                parcel.writeString(userHeadImg);
                parcel.writeFloat(score);
                parcel.writeStringList(imgs);
                parcel.writeTypedList(tabs);
                parcel.writeTypedList(goods);
                parcel.writeTypedList(orderComm);

            }


        }
    }


    /**
     * Reply response; data wraps the comment entries returned for the order.
     */
    public static class CommentReplyReturn extends HttpResult {

        public ContentBean data;

        /**
         * Package-private holder; CommentReplyActivity reads OrdUserComm directly.
         */
        static class ContentBean {
            /**
             * An ArrayList rather than a List because it is passed to putParcelableArrayListExtra,
             * which takes an ArrayList.
             */
            ArrayList<DataBean.OrdUserCommBean.ContentBean> OrdUserComm;
        }
    }
}

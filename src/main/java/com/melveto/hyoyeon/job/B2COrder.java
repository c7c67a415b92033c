/*
 * Each request method parses its reply with an XPathReader and shares static readers: readError
 * for the error element, readCoupon for one coupon and readRows for row-attribute replies, while
 * getOrder walks the dto children itself. Order is the common result: setField maps reply names
 * onto fields, and its query methods work out which of buy, rental_10, rental or a free ticket can
 * be ordered and at what price. The convert methods turn an Order into library rows, mapping
 * sell_type to a numeric service type. Order is Parcelable, and its write and read order must stay
 * in step.
 */
package com.melveto.hyoyeon.job;

import android.os.Parcel;
import android.os.Parcelable;

import com.melveto.mylibrary.dto.DownloadDTO;
import com.melveto.mylibrary.dto.SerialSplitDTO;
import com.melveto.mylibrary.dto.SeriesDTO;
import com.telvetro.openoz.xml.XPathReader;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import java.io.IOException;
import java.util.ArrayList;

import javax.xml.xpath.XPathConstants;

/**
 * Order, cart, payment, coupon and password requests of the store. Every method takes the full
 * request URL, sends it with GET and parses the XML reply synchronously, so callers run it off the
 * main thread.
 * <p>
 * Replies:
 * <ul>
 * <li>getOrder: {@code <root><dto><id>..</id><book_num>..</book_num>…<unable_message>..</unable_message>…
 * <coupon><member_coupon_num>..</member_coupon_num><name>..</name><discount_amount>..</discount_amount></coupon>…
 * </dto><error>…</error></root>}; each child element of dto named after an Order field sets that field.</li>
 * <li>orderCart, validatePassword: {@code <root><error><error_num>..</error_num><error_message>..</error_message></error></root>}.</li>
 * <li>payProcess, freeticket: {@code <root><row book_num=".." …/>…</root>}, one Order per row, the
 * attributes named after the Order fields; a reply with an error gives one Order carrying it.</li>
 * <li>getCouponDiscountAmount: {@code <root><discount_amount>..</discount_amount></root>}.</li>
 * </ul>
 */
public class B2COrder extends UrlGet {

    public B2COrder() {
    }

    /**
     * Next or previous volume (b2c_order_next.asp) or the member's coupons (member_coupon_list.asp).
     * Returns null when the reply has no root element.
     */
    public Order getOrder(String url) throws IOException {
        // The whole reply is fetched and parsed before any node is read; a null root means the
        // text had no root element, and the caller gets null rather than an empty Order.
        XPathReader xpath = new XPathReader(get(url));
        Node root = toNode(xpath, "/root");
        if (root == null) {
            return null;
        }
        // An Order is returned whenever root exists, even when dto is missing; then only error may
        // be set and every other field stays null.
        Order order = new Order();
        Node dto = toNode(xpath, "/root/dto");
        if (dto != null) {
            NodeList children = dto.getChildNodes();
            for (int i = 0; i < children.getLength(); i++) {
                Node child = children.item(i);
                // Skipping non-element children ignores the whitespace text and comments between
                // tags, so only named elements reach setField.
                if (child.getNodeType() != Node.ELEMENT_NODE) {
                    continue;
                }
                String name = child.getNodeName();
                // unable_message and coupon may repeat, so they accumulate into lists created on
                // first use; a reply with none leaves the lists null rather than empty, and
                // callers must check for null.
                if ("unable_message".equals(name)) {
                    if (order.unable_message == null) {
                        order.unable_message = new ArrayList<>();
                    }
                    order.unable_message.add(child.getTextContent());
                } else if ("coupon".equals(name)) {
                    if (order.couponList == null) {
                        order.couponList = new ArrayList<>();
                    }
                    order.couponList.add(readCoupon(child));
                } else {
                    // Any other element, including a repeated one, overwrites the matching field
                    // with its text content; for example <price>3000</price> sets price to "3000",
                    // and an unknown name such as <foo> is dropped by setField's default branch.
                    order.setField(name, child.getTextContent());
                }
            }
        }
        // The error is read independently of dto, so a reply can carry both order data and an
        // error; hasError() on the result tells them apart.
        order.error = readError(xpath);
        return order;
    }

    /**
     * Puts the order into the cart (b2c_order_cart.asp). Returns null when the reply has no error
     * element.
     */
    public Error orderCart(String url) throws IOException {
        // A present error element with error_num "0" or empty still returns a non-null Error whose
        // hasError() is false.
        return readError(new XPathReader(get(url)));
    }

    /**
     * Pays for the order (b2c_order_process.asp). Returns the ordered items, or null when the reply
     * has no root element.
     */
    public ArrayList<Order> payProcess(String url) throws IOException {
        // The reply text goes straight to readRows, which builds its own XPathReader.
        return readRows(get(url));
    }

    /**
     * Uses a free ticket (b2c_order_freeticket.asp). Same reply as payProcess.
     */
    public ArrayList<Order> freeticket(String url) throws IOException {
        return readRows(get(url));
    }

    /**
     * Checks the payment password (validate_password.asp): error_num "Y" means it is right.
     */
    public Error validatePassword(String url) throws IOException {
        // Because Error.hasError() treats only "0" or empty as no error, it is true for both "Y"
        // and "N" here; compare error_num to "Y" instead.
        return readError(new XPathReader(get(url)));
    }

    /**
     * The discount a coupon gives (coupon_discount.asp), as text; null when the reply has none.
     */
    public String getCouponDiscountAmount(String url) throws IOException {
        // Only a discount_amount directly under root is read; its text is returned untrimmed and
        // unparsed.
        Node node = toNode(new XPathReader(get(url)), "/root/discount_amount");
        return node == null ? null : node.getTextContent();
    }

    private static Node toNode(XPathReader xpath, String expression) {
        // Evaluates the expression for a single node; callers treat a null result as an absent
        // element. The cast matches the NODE return type requested.
        return (Node) xpath.read(expression, XPathConstants.NODE);
    }

    private static Error readError(XPathReader xpath) {
        // Only the error element directly under root is looked at; an error element nested
        // elsewhere is not read.
        Node node = toNode(xpath, "/root/error");
        if (node == null) {
            return null;
        }
        Error error = new Error();
        NodeList children = node.getChildNodes();
        for (int i = 0; i < children.getLength(); i++) {
            // No element-type check is needed: text and comment children have names like #text,
            // which match neither branch. When error_num appears twice the later one wins.
            Node child = children.item(i);
            if ("error_num".equals(child.getNodeName())) {
                error.error_num = child.getTextContent();
            } else if ("error_message".equals(child.getNodeName())) {
                error.error_message = child.getTextContent();
            }
        }
        return error;
    }

    private static Coupon readCoupon(Node node) {
        Coupon coupon = new Coupon();
        NodeList children = node.getChildNodes();
        // Child names are compared directly, so whitespace text nodes fall through every branch;
        // missing children leave the coupon fields null.
        for (int i = 0; i < children.getLength(); i++) {
            Node child = children.item(i);
            String name = child.getNodeName();
            if ("member_coupon_num".equals(name)) {
                coupon.member_coupon_num = child.getTextContent();
            } else if ("name".equals(name)) {
                coupon.name = child.getTextContent();
            } else if ("discount_amount".equals(name)) {
                coupon.discount_amount = child.getTextContent();
            }
        }
        return coupon;
    }

    private static ArrayList<Order> readRows(String response) throws IOException {
        XPathReader xpath = new XPathReader(response);
        Node root = toNode(xpath, "/root");
        // A missing root gives null, unlike a root with no rows, which gives an empty list.
        if (root == null) {
            return null;
        }
        ArrayList<Order> list = new ArrayList<>();
        // An error that counts (error_num not "0" and not empty) wins over any rows: the list
        // holds one Order with only error set, so callers check the first element's hasError()
        // before using the rows.
        Error error = readError(xpath);
        if (error != null && error.hasError()) {
            Order order = new Order();
            order.error = error;
            list.add(order);
            return list;
        }
        NodeList rows = root.getChildNodes();
        for (int i = 0; i < rows.getLength(); i++) {
            Node row = rows.item(i);
            // Only direct children of root named row become Orders; the error element and text
            // nodes are skipped.
            if (row == null || !"row".equals(row.getNodeName())) {
                continue;
            }
            Order order = new Order();
            org.w3c.dom.NamedNodeMap attributes = row.getAttributes();
            for (int j = 0; j < attributes.getLength(); j++) {
                Node att = attributes.item(j);
                // Attributes are passed by their names, so <row book_num="12" sell_type="buy"/>
                // yields an Order with book_num "12" and sell_type "buy"; an attribute matching no
                // field is ignored by setField.
                if (att.getNodeType() == Node.ATTRIBUTE_NODE) {
                    order.setField(att.getNodeName(), att.getTextContent());
                }
            }
            list.add(order);
        }
        // Rows keep the order in which the reply lists them.
        return list;
    }

    /**
     * buy 1, rental 6, rental_10 10, freeticket 7, as the order list replies are read
     * (B2CWebService).
     */
    private static int serviceType(String sell_type) {
        // Matching is exact and case-sensitive; null, "buy" or any other text falls through to 1.
        if ("rental".equals(sell_type)) return 6;
        if ("rental_10".equals(sell_type)) return 10;
        if ("freeticket".equals(sell_type)) return 7;
        return 1;
    }

    /**
     * The ordered book as a library row. A serial order gives the serial's header row (service
     * type 2, split "000"); callers then put the serial_num into book_num.
     */
    public static DownloadDTO convertDownload(Order order) {
        // Fields shared by both branches are copied first, so header rows and plain rows carry the
        // same identity, title, dates and view flag.
        DownloadDTO dto = new DownloadDTO();
        dto.setUser_num(order.user_num);
        dto.setOrder_num(order.order_num);
        dto.setBook_num(order.book_num);
        dto.setFile_type(order.file_type);
        dto.setTitle(order.title);
        dto.setAuthor(order.author);
        dto.setPublisher(order.publisher);
        dto.setExpire_date(order.expire_date);
        dto.setView_yn(order.view_yn);
        // A non-empty serial_num marks a serial order; then sell_type, name and the series fields
        // are not copied, and the serial's own split rows come from convertSerial.
        if (order.hasSerial_num()) {
            dto.setService_type(2);
            dto.setSplit_num("000");
        } else {
            dto.setService_type(serviceType(order.sell_type));
            dto.setSplit_num(order.split_num);
            dto.setName(order.name);
            dto.setSeries_num(order.series_num);
            // series_count must be integer text when present, since Integer.parseInt sees it
            // untrimmed; null or empty leaves series_count unset.
            if (!Order.isEmpty(order.series_count)) {
                dto.setSeries_count(Integer.parseInt(order.series_count));
            }
        }
        return dto;
    }

    /**
     * The ordered split of a serial.
     */
    public static SerialSplitDTO convertSerial(Order order) {
        // Only the split's own fields are copied; the serial it belongs to is identified by the
        // header row from convertDownload.
        SerialSplitDTO dto = new SerialSplitDTO();
        dto.setSplit_num(order.split_num);
        dto.setFile_type(order.file_type);
        dto.setName(order.name);
        dto.setService_type(serviceType(order.sell_type));
        dto.setExpire_date(order.expire_date);
        dto.setView_yn(order.view_yn);
        return dto;
    }

    /**
     * The ordered volume of a series.
     */
    public static SeriesDTO convertSeries(Order order) {
        // Unlike convertDownload, name goes into split_name, and series_num and series_count are
        // not copied.
        SeriesDTO dto = new SeriesDTO();
        dto.setUser_num(order.user_num);
        dto.setOrder_num(order.order_num);
        dto.setBook_num(order.book_num);
        dto.setSplit_num(order.split_num);
        dto.setFile_type(order.file_type);
        dto.setTitle(order.title);
        dto.setSplit_name(order.name);
        dto.setAuthor(order.author);
        dto.setPublisher(order.publisher);
        dto.setExpire_date(order.expire_date);
        dto.setService_type(serviceType(order.sell_type));
        dto.setView_yn(order.view_yn);
        return dto;
    }

    /**
     * One orderable or ordered volume. Prices and balances are numbers as text.
     */
    public static class Order implements Parcelable {
        /**
         * Y/N flags and counts are also kept as sent: flags are compared case-insensitively and
         * counts are parsed only when a query method needs them.
         */
        private String id;
        private String user_num;
        private String order_num;
        private String book_num;
        private String serial_num;
        private String split_num;
        private String series_num;
        private String series_count;
        private String file_type;
        private String name;
        private String title;
        private String author;
        private String publisher;
        private String expire_date;
        private String sell_type;
        private String price;
        private String bookcash;
        private String savemoney;
        private String gift_card;
        private String password_view_yn;
        private String password_input_yn;
        private String devicekey;
        private String own_price;
        private String long_term_rental_price;
        private String rental_price;
        private String rental_term;
        private String free_ticket_rental_term;
        private String use_able_free_ticket_count;
        private String view_yn;
        private String sell_yn;
        /**
         * unable_message and couponList stay null until getOrder meets the first such element, and
         * the parcel keeps that null apart from an empty list.
         */
        private ArrayList<String> unable_message;
        private ArrayList<Coupon> couponList;
        private Error error;

        public Order() {
        }

        /**
         * Reads must follow writeToParcel's order exactly; adding a field means adding its read
         * and its write at the same position in both, or every later value shifts.
         */
        protected Order(Parcel in) {
            id = in.readString();
            user_num = in.readString();
            order_num = in.readString();
            book_num = in.readString();
            serial_num = in.readString();
            split_num = in.readString();
            series_num = in.readString();
            series_count = in.readString();
            file_type = in.readString();
            name = in.readString();
            title = in.readString();
            author = in.readString();
            publisher = in.readString();
            expire_date = in.readString();
            sell_type = in.readString();
            price = in.readString();
            bookcash = in.readString();
            savemoney = in.readString();
            gift_card = in.readString();
            password_view_yn = in.readString();
            password_input_yn = in.readString();
            devicekey = in.readString();
            own_price = in.readString();
            long_term_rental_price = in.readString();
            rental_price = in.readString();
            rental_term = in.readString();
            free_ticket_rental_term = in.readString();
            use_able_free_ticket_count = in.readString();
            view_yn = in.readString();
            sell_yn = in.readString();
            // createStringArrayList gives back null when writeStringList wrote a null list.
            unable_message = in.createStringArrayList();
            // A count of -1 was written for a null couponList, so a negative count leaves the list
            // null while 0 restores an empty list.
            int coupons = in.readInt();
            if (coupons >= 0) {
                couponList = new ArrayList<>();
                for (int i = 0; i < coupons; i++) {
                    Coupon coupon = new Coupon();
                    coupon.member_coupon_num = in.readString();
                    coupon.name = in.readString();
                    coupon.discount_amount = in.readString();
                    couponList.add(coupon);
                }
            }
            // A flag of 1 says an Error follows as two strings; 0 leaves error null.
            if (in.readInt() == 1) {
                error = new Error();
                error.error_num = in.readString();
                error.error_message = in.readString();
            }
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(id);
            dest.writeString(user_num);
            dest.writeString(order_num);
            dest.writeString(book_num);
            dest.writeString(serial_num);
            dest.writeString(split_num);
            dest.writeString(series_num);
            dest.writeString(series_count);
            dest.writeString(file_type);
            dest.writeString(name);
            dest.writeString(title);
            dest.writeString(author);
            dest.writeString(publisher);
            dest.writeString(expire_date);
            dest.writeString(sell_type);
            dest.writeString(price);
            dest.writeString(bookcash);
            dest.writeString(savemoney);
            dest.writeString(gift_card);
            dest.writeString(password_view_yn);
            dest.writeString(password_input_yn);
            dest.writeString(devicekey);
            dest.writeString(own_price);
            dest.writeString(long_term_rental_price);
            dest.writeString(rental_price);
            dest.writeString(rental_term);
            dest.writeString(free_ticket_rental_term);
            dest.writeString(use_able_free_ticket_count);
            dest.writeString(view_yn);
            dest.writeString(sell_yn);
            dest.writeStringList(unable_message);
            // -1 marks a null list apart from an empty one, which writes 0 and no coupons.
            if (couponList == null) {
                dest.writeInt(-1);
            } else {
                dest.writeInt(couponList.size());
                for (Coupon coupon : couponList) {
                    dest.writeString(coupon.member_coupon_num);
                    dest.writeString(coupon.name);
                    dest.writeString(coupon.discount_amount);
                }
            }
            // Error is written field by field, so the 0/1 flag tells the reader whether two more
            // strings follow.
            if (error == null) {
                dest.writeInt(0);
            } else {
                dest.writeInt(1);
                dest.writeString(error.error_num);
                dest.writeString(error.error_message);
            }
        }

        @Override
        public int describeContents() {
            // No file descriptors are written, so the flags are 0.
            return 0;
        }

        /**
         * Android looks up this field by name to rebuild Orders from a Parcel; newArray serves
         * typed array unparceling.
         */
        public static final Creator<Order> CREATOR = new Creator<Order>() {
            @Override
            public Order createFromParcel(Parcel in) {
                return new Order(in);
            }

            @Override
            public Order[] newArray(int size) {
                return new Order[size];
            }
        };

        /**
         * Sets the field the reply names; names that are no field are ignored.
         */
        void setField(String name, String value) {
            // Case labels must match the reply's element and attribute names exactly, including
            // case; unable_message, coupon and error are filled elsewhere and never pass through
            // here.
            switch (name) {
                case "id": id = value; break;
                case "user_num": user_num = value; break;
                case "order_num": order_num = value; break;
                case "book_num": book_num = value; break;
                case "serial_num": serial_num = value; break;
                case "split_num": split_num = value; break;
                case "series_num": series_num = value; break;
                case "series_count": series_count = value; break;
                case "file_type": file_type = value; break;
                case "name": this.name = value; break;
                case "title": title = value; break;
                case "author": author = value; break;
                case "publisher": publisher = value; break;
                case "expire_date": expire_date = value; break;
                case "sell_type": sell_type = value; break;
                case "price": price = value; break;
                case "bookcash": bookcash = value; break;
                case "savemoney": savemoney = value; break;
                case "gift_card": gift_card = value; break;
                case "password_view_yn": password_view_yn = value; break;
                case "password_input_yn": password_input_yn = value; break;
                case "devicekey": devicekey = value; break;
                case "own_price": own_price = value; break;
                case "long_term_rental_price": long_term_rental_price = value; break;
                case "rental_price": rental_price = value; break;
                case "rental_term": rental_term = value; break;
                case "free_ticket_rental_term": free_ticket_rental_term = value; break;
                case "use_able_free_ticket_count": use_able_free_ticket_count = value; break;
                case "view_yn": view_yn = value; break;
                case "sell_yn": sell_yn = value; break;
                default: break;
            }
        }

        private static boolean isEmpty(String s) {
            return s == null || s.isEmpty();
        }

        /**
         * The price of one service type: buy, rental_10 or rental; null for any other.
         */
        private String priceOf(String type) {
            // Maps the three paid type names to their price fields; "freeticket" and null give
            // null, which callers read as not offered.
            if ("buy".equals(type)) return own_price;
            if ("rental_10".equals(type)) return long_term_rental_price;
            if ("rental".equals(type)) return rental_price;
            return null;
        }

        public boolean hasError() {
            // False both when no error was read and when error_num is "0" or empty.
            return error != null && error.hasError();
        }

        /** Already bought (or ticket used): the server marks it sold. */
        public boolean isBuyDone() {
            return "Y".equalsIgnoreCase(sell_yn);
        }

        public boolean isView() {
            return "Y".equalsIgnoreCase(view_yn);
        }

        public boolean isOwnUseable() {
            return !isEmpty(own_price);
        }

        public boolean isLongRentalUseable() {
            return !isEmpty(long_term_rental_price);
        }

        public boolean isRentalUseable() {
            return !isEmpty(rental_price);
        }

        /** At least one free ticket is left for this volume. */
        public boolean isFreeTicketUseable() {
            // The count is trimmed and parsed: " 2 " gives true, while "0", a negative number or
            // non-numeric text such as "N" gives false instead of throwing.
            try {
                return !isEmpty(use_able_free_ticket_count) && Integer.parseInt(use_able_free_ticket_count.trim()) > 0;
            } catch (NumberFormatException e) {
                return false;
            }
        }

        /** How many of buy, rental_10 and rental are offered. */
        public int orderTypeCount() {
            // Each offered type counts once, so the result is 0 to 3; a free ticket is not
            // counted.
            int count = 0;
            if (isOwnUseable()) count++;
            if (isLongRentalUseable()) count++;
            if (isRentalUseable()) count++;
            return count;
        }

        public boolean isAnyTypeBuyable() {
            // True when some way to order exists, even if sell_type itself is not one of them.
            return orderTypeCount() > 0 || isFreeTicketUseable();
        }

        /** The sell type is one of the paid types offered. */
        public boolean sameServiceType() {
            // A null or unknown sell_type gives false, as does "freeticket", since priceOf has no
            // price for it.
            return !isEmpty(priceOf(sell_type));
        }

        /** The sell type can be ordered: a paid type offered, or a free ticket left. */
        public boolean isBuyable() {
            // A free ticket is checked by its count and not by price, because priceOf returns null
            // for it.
            if ("freeticket".equals(sell_type)) {
                return isFreeTicketUseable();
            }
            return sameServiceType();
        }

        /** The sell type's price is 0 (a free ticket costs nothing). */
        public boolean isZeroPrice() {
            // Example: sell_type "rental" with rental_price empty and price "0" falls back to
            // price and returns true; with rental_price "0.0" Long.parseLong fails and the result
            // is false.
            String p = "freeticket".equals(sell_type) ? "0" : priceOf(sell_type);
            if (isEmpty(p)) {
                p = price;
            }
            try {
                return !isEmpty(p) && Long.parseLong(p.trim()) == 0L;
            } catch (NumberFormatException e) {
                return false;
            }
        }

        public boolean isEmptySell_type() {
            return isEmpty(sell_type);
        }

        public boolean hasSerial_num() {
            return !isEmpty(serial_num);
        }

        public boolean hasSeries_num() {
            return !isEmpty(series_num);
        }

        /**
         * Chooses buy, rental_10 or rental: sets the sell type and the price to pay.
         */
        public void changeServiceType(String type) {
            // sell_type changes even when the type is not offered; then price keeps its previous
            // value, so changeServiceType("freeticket") leaves price as it was.
            sell_type = type;
            String p = priceOf(type);
            if (!isEmpty(p)) {
                price = p;
            }
        }

        /**
         * The best paid type offered, for a free ticket: buy, then rental_10, then rental; the
         * sell type when none is.
         */
        public String getMostUseableServiceType() {
            // The order buy, rental_10, rental sets the preference when several are offered; with
            // none offered sell_type is returned unchanged, possibly null.
            if (isOwnUseable()) return "buy";
            if (isLongRentalUseable()) return "rental_10";
            if (isRentalUseable()) return "rental";
            return sell_type;
        }

        /**
         * Plain accessors that read and write the fields directly, without the parsing the query
         * methods do.
         */
        public String getId() { return id; }
        public void setId(String id) { this.id = id; }
        public String getUser_num() { return user_num; }
        public void setUser_num(String user_num) { this.user_num = user_num; }
        public String getBook_num() { return book_num; }
        public void setBook_num(String book_num) { this.book_num = book_num; }
        public String getSerial_num() { return serial_num; }
        public void setSerial_num(String serial_num) { this.serial_num = serial_num; }
        public String getSplit_num() { return split_num; }
        public void setSplit_num(String split_num) { this.split_num = split_num; }
        public String getSeries_num() { return series_num; }
        public void setSeries_num(String series_num) { this.series_num = series_num; }
        public String getFile_type() { return file_type; }
        public void setFile_type(String file_type) { this.file_type = file_type; }
        public String getName() { return name; }
        public void setName(String name) { this.name = name; }
        public String getTitle() { return title; }
        public void setTitle(String title) { this.title = title; }
        public String getSell_type() { return sell_type; }
        public void setSell_type(String sell_type) { this.sell_type = sell_type; }
        public String getPrice() { return price; }
        public void setPrice(String price) { this.price = price; }
        public String getBookcash() { return bookcash; }
        public void setBookcash(String bookcash) { this.bookcash = bookcash; }
        public String getSavemoney() { return savemoney; }
        public void setSavemoney(String savemoney) { this.savemoney = savemoney; }
        public String getGift_card() { return gift_card; }
        public void setGift_card(String gift_card) { this.gift_card = gift_card; }
        public String getPassword_view_yn() { return password_view_yn; }
        public void setPassword_view_yn(String password_view_yn) { this.password_view_yn = password_view_yn; }
        public String getPassword_input_yn() { return password_input_yn; }
        public void setPassword_input_yn(String password_input_yn) { this.password_input_yn = password_input_yn; }
        public String getDevicekey() { return devicekey; }
        public void setDevicekey(String devicekey) { this.devicekey = devicekey; }
        public String getOwn_price() { return own_price; }
        public void setOwn_price(String own_price) { this.own_price = own_price; }
        public String getLong_term_rental_price() { return long_term_rental_price; }
        public void setLong_term_rental_price(String long_term_rental_price) { this.long_term_rental_price = long_term_rental_price; }
        public String getRental_price() { return rental_price; }
        public void setRental_price(String rental_price) { this.rental_price = rental_price; }
        public String getRental_term() { return rental_term; }
        public void setRental_term(String rental_term) { this.rental_term = rental_term; }
        public String getFree_ticket_rental_term() { return free_ticket_rental_term; }
        public void setFree_ticket_rental_term(String free_ticket_rental_term) { this.free_ticket_rental_term = free_ticket_rental_term; }
        public String getUse_able_free_ticket_count() { return use_able_free_ticket_count; }
        public void setUse_able_free_ticket_count(String use_able_free_ticket_count) { this.use_able_free_ticket_count = use_able_free_ticket_count; }
        public String getView_yn() { return view_yn; }
        public void setView_yn(String view_yn) { this.view_yn = view_yn; }
        public String getSell_yn() { return sell_yn; }
        public void setSell_yn(String sell_yn) { this.sell_yn = sell_yn; }
        public ArrayList<String> getUnable_message() { return unable_message; }
        public void setUnable_message(ArrayList<String> unable_message) { this.unable_message = unable_message; }
        public ArrayList<Coupon> getCouponList() { return couponList; }
        public void setCouponList(ArrayList<Coupon> couponList) { this.couponList = couponList; }
        public Error getError() { return error; }
        public void setError(Error error) { this.error = error; }
    }

    /**
     * A server error: error_num "0" or empty is none. validate_password answers "Y" or "N" in
     * error_num.
     */
    public static class Error {
        /**
         * Both fields are raw reply text; a missing child element leaves its field null.
         */
        private String error_num;
        private String error_message;

        public Error() {
        }

        public boolean hasError() {
            // Example: null, "" and "0" give false; "-1", "Y" or "N" give true.
            return error_num != null && !error_num.isEmpty() && !"0".equals(error_num);
        }

        public String getError_num() { return error_num; }
        public void setError_num(String error_num) { this.error_num = error_num; }
        public String getError_message() { return error_message; }
        public void setError_message(String error_message) { this.error_message = error_message; }
    }

    /**
     * One coupon of the member; discount_amount is a number as text.
     */
    public static class Coupon {
        /**
         * Filled from element text by readCoupon and rebuilt field by field by Order's parcel
         * constructor, since Coupon itself is not Parcelable.
         */
        private String member_coupon_num;
        private String name;
        private String discount_amount;

        public Coupon() {
        }

        public String getMember_coupon_num() { return member_coupon_num; }
        public void setMember_coupon_num(String member_coupon_num) { this.member_coupon_num = member_coupon_num; }
        public String getName() { return name; }
        public void setName(String name) { this.name = name; }
        public String getDiscount_amount() { return discount_amount; }
        public void setDiscount_amount(String discount_amount) { this.discount_amount = discount_amount; }
    }
}

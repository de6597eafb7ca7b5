/*
 * Holds one record as a plain mutable bean. Every field is private and reached only through its
 * own getter and setter, which store or return the value with no check, conversion or side effect.
 * No field is linked to another, so callers can fill the object field by field in any order and
 * read back exactly what they set. A field that was never set keeps its Java default: 0 for long,
 * 0.0 for double and null for String.
 */
package cn.torritra.plotwiki.domain.services.shopMail;

/**
 * No constructor is declared, so Java supplies a public no-argument one. Neither equals nor
 * hashCode is overridden, so two instances holding identical values are still unequal under
 * equals.
 */
public class SpecialRecommend {
		/**
		 * Held as a long, so setScore_summary takes only whole numbers, while score_count beside
		 * it is a double. The class never computes either one from the other.
		 */
		private long score_summary;
		/**
		 * None of the price fields here (marked_price, unitprice, discount_price,
		 * weekday_special_price, discount, concessionalprice) is derived from another. Calling
		 * setDiscount_price(80.0) leaves marked_price at whatever was last set, or 0.0 on a fresh
		 * instance.
		 */
		private double marked_price;
		private double score_count;
		/**
		 * The time and date fields are plain Strings with no parsing or format check. Any text,
		 * including null or an empty string, is stored and returned as given, and the class never
		 * compares or orders them.
		 */
		private String onshelf_time;
		private String updateddate;
		private long soldcout;
		private long id;
		private double unitprice;
		
		/**
		 * Stored as a long with no range check, so setWeekday accepts any value, negative ones
		 * included, and getWeekday returns it unchanged.
		 */
		private long weekday;
		
		private long priority;
		private String description;
		private String name;
		private long  business_id;
		private double discount_price;
		private String shortname;
		private long list_order;
		private long inventory_count;
		/**
		 * Like istakeout and accept_reserve, this is a long rather than a boolean. The class gives
		 * no meaning to particular values and never restricts them.
		 */
		private long cuxiao;
		private String diy_photo_text;
		private String tags;
		private long comment_count;
		private long status_code;
		private double weekday_special_price;
		private String keywords;
		private String addeddate;
		private long brand_id;

		private long visitcount;
		private String sales_type;
		private  String photo;
		private long istakeout;
		private long type_id;
		private double discount;
		
		private String unit;
		private String offshelf_time;

		private long addedby;
		private long updatedby;
		private String brand;
		private String special;
		private long view_count;
		private String category_code;
		private long accept_reserve;
		private long order_count;
		private double concessionalprice;
		
		
		/**
		 * Accessor names keep the field's underscore, so JavaBeans introspection reports this
		 * property as score_summary. Renaming only the getter or only the setter of a pair splits
		 * it into two differently named properties for any tool that binds by bean property name.
		 */
		public long getScore_summary() {
			return score_summary;
		}
		public void setScore_summary(long score_summary) {
			this.score_summary = score_summary;
		}
		public double getMarked_price() {
			return marked_price;
		}
		public void setMarked_price(double marked_price) {
			this.marked_price = marked_price;
		}
		public double getScore_count() {
			return score_count;
		}
		public void setScore_count(double score_count) {
			this.score_count = score_count;
		}
		public String getOnshelf_time() {
			return onshelf_time;
		}
		public void setOnshelf_time(String onshelf_time) {
			this.onshelf_time = onshelf_time;
		}
		public String getUpdateddate() {
			return updateddate;
		}
		public void setUpdateddate(String updateddate) {
			this.updateddate = updateddate;
		}
		/**
		 * On a fresh instance this returns 0. After setSoldcout(5) it returns 5, and nothing in
		 * the class ever increments it.
		 */
		public long getSoldcout() {
			return soldcout;
		}
		public void setSoldcout(long soldcout) {
			this.soldcout = soldcout;
		}
		/**
		 * Starts at 0, and nothing here tells an id that was never set apart from an id
		 * deliberately set to 0.
		 */
		public long getId() {
			return id;
		}
		public void setId(long id) {
			this.id = id;
		}


		public double getUnitprice() {
			return unitprice;
		}
		public void setUnitprice(double unitprice) {
			this.unitprice = unitprice;
		}
		public long getWeekday() {
			return weekday;
		}
		public void setWeekday(long weekday) {
			this.weekday = weekday;
		}
		public long getPriority() {
			return priority;
		}
		public void setPriority(long priority) {
			this.priority = priority;
		}
		public String getDescription() {
			return description;
		}
		public void setDescription(String description) {
			this.description = description;
		}
		public String getName() {
			return name;
		}
		public void setName(String name) {
			this.name = name;
		}
		public long getBusiness_id() {
			return business_id;
		}
		public void setBusiness_id(long business_id) {
			this.business_id = business_id;
		}
		public double getDiscount_price() {
			return discount_price;
		}
		public void setDiscount_price(double discount_price) {
			this.discount_price = discount_price;
		}
		public String getShortname() {
			return shortname;
		}
		public void setShortname(String shortname) {
			this.shortname = shortname;
		}
		public long getList_order() {
			return list_order;
		}
		public void setList_order(long list_order) {
			this.list_order = list_order;
		}
		public long getInventory_count() {
			return inventory_count;
		}
		public void setInventory_count(long inventory_count) {
			this.inventory_count = inventory_count;
		}
		public long getCuxiao() {
			return cuxiao;
		}
		public void setCuxiao(long cuxiao) {
			this.cuxiao = cuxiao;
		}
		public String getDiy_photo_text() {
			return diy_photo_text;
		}
		public void setDiy_photo_text(String diy_photo_text) {
			this.diy_photo_text = diy_photo_text;
		}
		public String getTags() {
			return tags;
		}
		public void setTags(String tags) {
			this.tags = tags;
		}
		public long getComment_count() {
			return comment_count;
		}
		public void setComment_count(long comment_count) {
			this.comment_count = comment_count;
		}
		public long getStatus_code() {
			return status_code;
		}
		public void setStatus_code(long status_code) {
			this.status_code = status_code;
		}
	
		/**
		 * Stored independently of weekday. The class never checks that this price is set only when
		 * weekday is, and it never chooses between this price and the others.
		 */
		public double getWeekday_special_price() {
			return weekday_special_price;
		}
		public void setWeekday_special_price(double weekday_special_price) {
			this.weekday_special_price = weekday_special_price;
		}
		public String getKeywords() {
			return keywords;
		}
		public void setKeywords(String keywords) {
			this.keywords = keywords;
		}
		public String getAddeddate() {
			return addeddate;
		}
		public void setAddeddate(String addeddate) {
			this.addeddate = addeddate;
		}
		public long getBrand_id() {
			return brand_id;
		}
		public void setBrand_id(long brand_id) {
			this.brand_id = brand_id;
		}
		public long getVisitcount() {
			return visitcount;
		}
		public void setVisitcount(long visitcount) {
			this.visitcount = visitcount;
		}
		public String getSales_type() {
			return sales_type;
		}
		public void setSales_type(String sales_type) {
			this.sales_type = sales_type;
		}
		public String getPhoto() {
			return photo;
		}
		public void setPhoto(String photo) {
			this.photo = photo;
		}
		/**
		 * Returns the stored long, not a boolean. Because the accessor is named get rather than
		 * is, bean tools treat it as an ordinary numeric property.
		 */
		public long getIstakeout() {
			return istakeout;
		}
		public void setIstakeout(long  istakeout) {
			this.istakeout = istakeout;
		}
		public long getType_id() {
			return type_id;
		}
		public void setType_id(long type_id) {
			this.type_id = type_id;
		}
		public double getDiscount() {
			return discount;
		}
		public void setDiscount(double discount) {
			this.discount = discount;
		}
		public String getUnit() {
			return unit;
		}
		public void setUnit(String unit) {
			this.unit = unit;
		}
		public String getOffshelf_time() {
			return offshelf_time;
		}
		public void setOffshelf_time(String offshelf_time) {
			this.offshelf_time = offshelf_time;
		}
		public long getAddedby() {
			return addedby;
		}
		public void setAddedby(long addedby) {
			this.addedby = addedby;
		}
		public long getUpdatedby() {
			return updatedby;
		}
		public void setUpdatedby(long updatedby) {
			this.updatedby = updatedby;
		}
		public String getBrand() {
			return brand;
		}
		public void setBrand(String brand) {
			this.brand = brand;
		}
		public String getSpecial() {
			return special;
		}
		public void setSpecial(String special) {
			this.special = special;
		}
		public long getView_count() {
			return view_count;
		}
		public void setView_count(long view_count) {
			this.view_count = view_count;
		}
		public String getCategory_code() {
			return category_code;
		}
		public void setCategory_code(String category_code) {
			this.category_code = category_code;
		}
		public long getAccept_reserve() {
			return accept_reserve;
		}
		public void setAccept_reserve(long accept_reserve) {
			this.accept_reserve = accept_reserve;
		}
		public long getOrder_count() {
			return order_count;
		}
		public void setOrder_count(long order_count) {
			this.order_count = order_count;
		}
		public double getConcessionalprice() {
			return concessionalprice;
		}
		/**
		 * Like every setter here, this overwrites the field without validation. NaN, infinities
		 * and negatives are stored as given and returned unchanged by the getter.
		 */
		public void setConcessionalprice(double concessionalprice) {
			this.concessionalprice = concessionalprice;
		}
		
		
}

/*
 * Plain data holder for one list entry. Every private field has a getter and a setter that read or
 * write it directly, with no validation, conversion or copying. The gallery PDF fragment fills
 * only id, title and URL, so the other fields keep their default values unless some caller sets
 * them.
 */
package com.mobile.androidapprecharge;

import java.util.List;

public class GridItem {
    /**
     * Every String field starts as null, so a getter on an unset field returns null rather than
     * ""; callers that compare or parse these values must handle that.
     */
    private String Id;
    private String Name;
    private String MRP;
    private String Price;
    private String Desc;
    private String Data;
    private String OperatorId;
    private String PlanType;
    private String Value;
    /**
     * Starts false, and lines starts at 0; both change only through their setters, so any expand
     * or collapse state kept here lasts only as long as this object.
     */
    private boolean isCollapsed;
    private int lines;
    /**
     * Held by reference: setGridItemInners stores the given list itself and getGridItemInners
     * returns that same list. Changes made through either side are therefore seen by the other.
     */
    private List<GridItemInner> gridItemInners;
    /**
     * Several fields share one declaration, but each still has its own accessor pair.
     */
    private String Service,Profit;
    private String Charge,Charge2;
    private String TranType,CustomerFee,Offername;
    private String UserType,GST;
    /**
     * Amounts, charges and dates are kept as strings exactly as supplied. No numeric parsing or
     * formatting happens here, so "10.50" and "10.5" stay distinct values.
     */
    private String ChargeType,amount,date2,amount2,type2;
    private String image,OperatorName,PackageId,title,type,URL,OperatorCode,users,opcode;
    /**
     * Five API slots, each paired with an Id slot; every one is set and read on its own, and
     * nothing in the class links a value to its Id.
     */
    private String API1,API2,API3,API4,API5,API1Id,API2Id,API3Id,API4Id,API5Id;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    /**
     * Returns whatever setURL last stored, unchanged; FragmentGalleryPdf puts each record's link
     * text here.
     */
    public String getURL() {
        return URL;
    }

    public void setURL(String URL) {
        this.URL = URL;
    }

    /**
     * The accessor pair for Offername is spelled in lower case, getoffername and setoffername,
     * unlike the other accessors, so callers must use that exact spelling.
     */
    public String getoffername() {
        return Offername;
    }

    public void setoffername(String offername) {
        this.Offername = offername;
    }
    public String getDate2() {
        return date2;
    }

    public void setDate2(String date2) {
        this.date2 = date2;
    }

    public String getType2() {
        return type2;
    }

    public void setType2(String type2) {
        this.type2 = type2;
    }
    public String getAmount2() {
        return amount2;
    }

    public void setAmount2(String amount2) {
        this.amount2 = amount2;
    }

    public String getCharge() {
        return Charge;
    }

    public void setCharge(String charge) {
        Charge = charge;
    }

    public String getCharge2() {
        return Charge2;
    }

    public void setCharge2(String charge2) {
        Charge2 = charge2;
    }

    public String getTranType() {
        return TranType;
    }

    public void setTranType(String tranType) {
        TranType = tranType;
    }

    public String getCustomerFee() {
        return CustomerFee;
    }

    public void setCustomerFee(String customerFee) {
        CustomerFee = customerFee;
    }

    public String getGST() {
        return GST;
    }

    public void setGST(String GST) {
        this.GST = GST;
    }

    public String getUserType() {
        return UserType;
    }

    public void setUserType(String userType) {
        UserType = userType;
    }

    public String getChargeType() {
        return ChargeType;
    }

    public void setChargeType(String chargeType) {
        ChargeType = chargeType;
    }

    public String getOperatorName() {
        return OperatorName;
    }

    public void setOperatorName(String operatorName) {
        OperatorName = operatorName;
    }

    public String getService() {
        return Service;
    }

    public void setService(String service) {
        Service = service;
    }

    public String getPackageId() {
        return PackageId;
    }

    public void setPackageId(String packageId) {
        PackageId = packageId;
    }

    public String getProfit() {
        return Profit;
    }

    public void setProfit(String profit) {
        Profit = profit;
    }

    public String getAPI1() {
        return API1;
    }

    public void setAPI1(String API1) {
        this.API1 = API1;
    }

    public String getAPI2() {
        return API2;
    }

    public void setAPI2(String API2) {
        this.API2 = API2;
    }
    public String getAPI3() {
        return API3;
    }

    public void setAPI3(String API3) {
        this.API3 = API3;
    }
    public String getAPI4() {
        return API4;
    }

    public void setAPI4(String API4) {
        this.API4 = API4;
    }
    public String getAPI5() {
        return API5;
    }

    public void setAPI5(String API5) {
        this.API5 = API5;
    }
    public String getAPI1Id() {
        return API1Id;
    }

    public void setAPI1Id(String API1Id) {
        this.API1Id = API1Id;
    }

    public String getAPI2Id() {
        return API2Id;
    }

    public void setAPI2Id(String API2Id) {
        this.API2Id = API2Id;
    }
    public String getAPI3Id() {
        return API3Id;
    }

    public void setAPI3Id(String API3Id) {
        this.API3Id = API3Id;
    }
    public String getAPI4Id() {
        return API4Id;
    }

    public void setAPI4Id(String API4Id) {
        this.API4Id = API4Id;
    }
    public String getAPI5Id() {
        return API5Id;
    }

    public void setAPI5Id(String API5Id) {
        this.API5Id = API5Id;
    }

    public String getValue() {
        return Value;
    }

    public void setValue(String value) {
        Value = value;
    }

    public List<GridItemInner> getGridItemInners() {
        return gridItemInners;
    }

    public void setGridItemInners(List<GridItemInner> gridItemInners) {
        this.gridItemInners = gridItemInners;
    }

    public int getLines() {
        return lines;
    }

    public void setLines(int lines) {
        this.lines = lines;
    }

    /**
     * The boolean getter follows the isX form, while its setter drops the prefix and is named
     * setCollapsed.
     */
    public boolean isCollapsed() {
        return isCollapsed;
    }

    public void setCollapsed(boolean collapsed) {
        isCollapsed = collapsed;
    }

    public String getData() {
        return Data;
    }

    public void setData(String data) {
        Data = data;
    }

    public String getPlanType() {
        return PlanType;
    }

    public void setPlanType(String planType) {
        PlanType = planType;
    }

    public String getMRP() {
        return MRP;
    }

    public void setMRP(String MRP) {
        this.MRP = MRP;
    }

    public String getPrice() {
        return Price;
    }

    public void setPrice(String price) {
        Price = price;
    }

    public String getDesc() {
        return Desc;
    }

    public void setDesc(String desc) {
        Desc = desc;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public String getId() {
        return Id;
    }

    /**
     * Id is kept as a String. FragmentGalleryPdf stores the id text from the server reply
     * unchanged, and its set_data_rcy stores "0" to "9".
     */
    public void setId(String id) {
        Id = id;
    }

    public String getOperatorCode() {
        return OperatorCode;
    }

    public void setOperatorCode(String operatorCode) {
        OperatorCode = operatorCode;
    }

    public String getOperatorId() {
        return OperatorId;
    }

    public void setOperatorId(String operatorId) {
        OperatorId = operatorId;
    }

    public String getUsers() {
        return users;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public void setUsers(String users) {
        this.users = users;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    /**
     * title is filled, alongside Id and URL, from each "Pdf" record in FragmentGalleryPdf, and it
     * stays null for items built elsewhere unless set.
     */
    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getOpcode() {
        return opcode;
    }

    public void setOpcode(String opcode) {
        this.opcode = opcode;
    }

}

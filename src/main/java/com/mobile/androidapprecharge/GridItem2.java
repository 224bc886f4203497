/*
 * Holds one item's values as a mutable bean in which every field is a String. Nothing is checked,
 * converted or defaulted. Callers build it with the no-argument constructor, call the setters that
 * apply, and read the values back through the matching getters. A field that was never set reads
 * as null, so readers must handle that.
 */
package com.mobile.androidapprecharge;

public class GridItem2 {
    /**
     * Money-like fields such as amount, balance, cost and commamt are text here, so any arithmetic
     * or comparison needs parsing by the caller; for example "10.50" and "10.5" count as different
     * values.
     */
    private String number, image, amount, balance, cost, commamt, opname, status, user, rechargeid, transid, rechargedate, operatorid, servicetype, fromUser, transferDate,
            receivedDate,receivedStatus,receiptNo,DisputeDate,dispute,API,Cvv,Validity,Scratched,RewardDate,Name,TicketNo,SolveDate,ComplainDate,link,ComplainReply,ComplainMsg,ComplainStatus,SolvedDate,DisputeType;

    /**
     * Sets nothing, so each field stays null until its setter runs.
     */
    public GridItem2() {
    }

    /**
     * DisputeType, dispute and DisputeDate are three separate fields with their own setters, and
     * none is derived from another.
     */
    public String getDisputeType() {
        return DisputeType;
    }

    /**
     * Stores the value as given: null and empty strings are accepted unchanged, as in every setter
     * here.
     */
    public void setDisputeType(String disputeType) {
        this.DisputeType = disputeType;
    }

    /**
     * SolvedDate and SolveDate are independent fields, so setting one leaves the other as it was.
     * Writer and reader must use the same pair.
     */
    public String getSolvedDate() {
        return SolvedDate;
    }

    public void setSolvedDate(String solvedDate) {
        this.SolvedDate = solvedDate;
    }

    public String getDisputeDate() {
        return DisputeDate;
    }

    public void setDisputeDate(String disputeDate) {
        this.DisputeDate = disputeDate;
    }

    public String getComplainStatus() {
        return ComplainStatus;
    }

    public void setComplainStatus(String complainStatus) {
        this.ComplainStatus = complainStatus;
    }

    public String getComplainMsg() {
        return ComplainMsg;
    }

    public void setComplainMsg(String complainMsg) {
        this.ComplainMsg = complainMsg;
    }

    public String getComplainReply() {
        return ComplainReply;
    }

    public void setComplainReply(String complainReply) {
        this.ComplainReply = complainReply;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getComplainDate() {
        return ComplainDate;
    }

    public void setComplainDate(String complainDate) {
        this.ComplainDate = complainDate;
    }

    /**
     * Reads SolveDate, not SolvedDate; see getSolvedDate.
     */
    public String getSolveDate() {
        return SolveDate;
    }

    public void setSolveDate(String solveDate) {
        this.SolveDate = solveDate;
    }

    public String getTicketNo() {
        return TicketNo;
    }

    public void setTicketNo(String ticketNo) {
        this.TicketNo = ticketNo;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        this.Name = name;
    }

    public String getValidity() {
        return Validity;
    }

    public void setValidity(String validity) {
        this.Validity = validity;
    }

    public String getCvv() {
        return Cvv;
    }

    public void setCvv(String cvv) {
        this.Cvv = cvv;
    }

    /**
     * Scratched is kept as text, not a boolean, so a caller testing it must compare strings
     * against whatever values the source supplies.
     */
    public String getScratched() {
        return Scratched;
    }

    public void setScratched(String scratched) {
        this.Scratched = scratched;
    }

    public String getRewardDate() {
        return RewardDate;
    }

    public void setRewardDate(String rewardDate) {
        this.RewardDate = rewardDate;
    }

    public String getAPI() {
        return API;
    }

    /**
     * The parameter shadows the field of the same name, so the this qualifier is what makes the
     * assignment reach the field. Without it the parameter would just be assigned to itself.
     */
    public void setAPI(String API) {
        this.API = API;
    }

    public String getDispute() {
        return dispute;
    }

    public void setDispute(String dispute) {
        this.dispute = dispute;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getUser() {
        return user;
    }

    public void setUser(String user) {
        this.user = user;
    }

    public String getOpname() {
        return opname;
    }

    public void setOpname(String opname) {
        this.opname = opname;
    }

    /**
     * Returns the text exactly as set; a value like "abc" passes through here and only fails once
     * a caller tries to parse it.
     */
    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getBalance() {
        return balance;
    }

    public void setBalance(String balance) {
        this.balance = balance;
    }

    public String getCommamt() {
        return commamt;
    }

    public void setCommamt(String commamt) {
        this.commamt = commamt;
    }

    public String getCost() {
        return cost;
    }

    public void setCost(String cost) {
        this.cost = cost;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getRechargeid() {
        return rechargeid;
    }

    public void setRechargeid(String rechargeid) {
        this.rechargeid = rechargeid;
    }

    public String getTransid() {
        return transid;
    }

    public void setTransid(String transid) {
        this.transid = transid;
    }

    public String getRechargedate() {
        return rechargedate;
    }

    public void setRechargedate(String rechargedate) {
        this.rechargedate = rechargedate;
    }

    public String getOperatorid() {
        return operatorid;
    }

    public void setOperatorid(String operatorid) {
        this.operatorid = operatorid;
    }

    public String getServicetype() {
        return servicetype;
    }

    public void setServicetype(String servicetype) {
        this.servicetype = servicetype;
    }

    /**
     * fromUser is stored apart from user, so setting one never fills the other.
     */
    public String getFromUser() {
        return fromUser;
    }

    public void setFromUser(String fromUser) {
        this.fromUser = fromUser;
    }

    public String getTransferDate() {
        return transferDate;
    }

    public void setTransferDate(String transferDate) {
        this.transferDate = transferDate;
    }

    public String getReceivedDate() {
        return receivedDate;
    }

    public void setReceivedDate(String receivedDate) {
        this.receivedDate = receivedDate;
    }

    public String getReceivedStatus() {
        return receivedStatus;
    }

    public void setReceivedStatus(String receivedStatus) {
        this.receivedStatus = receivedStatus;
    }

    public String getReceiptNo() {
        return receiptNo;
    }

    /**
     * receiptNo is text, so leading zeros such as "007" are kept. Converting it to a number would
     * drop them.
     */
    public void setReceiptNo(String receiptNo) {
        this.receiptNo = receiptNo;
    }
}

// Platform SDK stand-in.
package com.dorvono.peppersdk.model.users;

import java.io.Serializable;

public class User implements Serializable {
    public String _id, fullName, email, referralCode, avatarUrl;
    public double balance;
    public boolean hasPaymentCard, agreedToShareData;
    public Tip defaultTip;

    public String get_id() { return _id; }
    public String getFullName() { return fullName; }
    public String getEmail() { return email; }
    public double getBalance() { return balance; }
    public void setBalance(double balance) { this.balance = balance; }
    public boolean getHasPaymentCard() { return hasPaymentCard; }
    public boolean hasAgreedToShareData() { return agreedToShareData; }
    public Tip getDefaultTip() { return defaultTip; }
    public String getReferralCode() { return referralCode; }
    public String getAvatarUrl() { return avatarUrl; }
}

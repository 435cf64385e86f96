/*
 * Maps the affiliate account record parsed from XML: account and affiliate type attributes,
 * contact and login details as child elements, the affiliate apps, allowed IP entries and an
 * optional auth session. AffiliateManager caches one instance in refresh, reads the affiliate id
 * and account type, and takes the first AffiliateApp as the primary app. The class only stores
 * these values; it neither checks nor interprets them.
 */
package com.belmevia.sdk.core.management.affiliate.data;

import java.util.List;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

/**
 * strict=false lets elements and attributes that are not mapped here pass through parsing.
 */
@Root(name = "C2CallAffiliate", strict = false)
public class C2CallAffiliate {
    /**
     * AffiliateManager parses this with AccountType.create; an absent or unrecognized value gives
     * no account type, which fails every level check unless the feature is whitelisted.
     */
    @Attribute(name = "AccountType", required = false)
    private String _accountType;

    /**
     * Name, Firstname, Password, EMail, Company and Country are required child elements, so
     * parsing fails for a record missing any of them.
     */
    @Element(name = "Name", required = true)
    private String _name;

    @Element(name = "Firstname", required = true)
    private String _firstName;

    @Element(name = "Password", required = true)
    private String _password;

    @Element(name = "EMail", required = true)
    private String _email;

    @Element(name = "Company", required = true)
    private String _company;

    /**
     * PhoneNumber is optional and stays null when absent.
     */
    @Element(name = "PhoneNumber", required = false)
    private String _phoneNumber;

    @Element(name = "Country", required = true)
    private String _country;

    /**
     * The lowercase element names confirmed and wantsNewsletter must match exactly; both are
     * required, so a record without either fails to parse.
     */
    @Element(name = "confirmed", required = true)
    private boolean _confirmed;

    @Element(name = "wantsNewsletter", required = true)
    private boolean _wantsNewsletter;

    @Attribute(name = "AffiliateType", required = false)
    private String _affiliateType;

    @Attribute(name = "InviteRedirect", required = false)
    private String _inviteRedirect;

    @Attribute(name = "PaymentRedirect", required = false)
    private String _paymentRedirect;

    /**
     * SecurityToken is a required child element.
     */
    @Element(name = "SecurityToken", required = true)
    private String _securityToken;

    /**
     * Each inline AffiliateApp child becomes a list entry; AffiliateManager treats index 0 as the
     * primary app, so the children's order decides which app is used.
     */
    @ElementList(entry = "AffiliateApp", inline = true, required = false)
    private List<AffiliateApp> _affiliateApps;

    /**
     * Each inline AllowIP child adds one string to this list.
     */
    @ElementList(entry = "AllowIP", inline = true, required = false)
    private List<String> _allowIpList;

    @Element(name = "AffiliateName", required = false)
    private String _affiliateName;

    /**
     * AffiliateId is an attribute, while AffiliateName is an element; the id forms part of the
     * domain in AffiliateManager.toEmailAddress and is passed to the feature whitelist.
     */
    @Attribute(name = "AffiliateId", required = false)
    private String _affiliateId;

    /**
     * Nested AuthSession element; null when absent.
     */
    @Element(name = "AuthSession", required = false)
    private AuthSession _authSession;

    public String getAccountType() {
        return _accountType;
    }

    public void setAccountType(String accountType) {
        _accountType = accountType;
    }

    public String getAffiliateId() {
        return _affiliateId;
    }

    public void setAffiliateId(String affiliateId) {
        _affiliateId = affiliateId;
    }

    public String getAffiliateType() {
        return _affiliateType;
    }

    public void setAffiliateType(String affiliateType) {
        _affiliateType = affiliateType;
    }

    public String getInviteRedirect() {
        return _inviteRedirect;
    }

    public void setInviteRedirect(String inviteRedirect) {
        _inviteRedirect = inviteRedirect;
    }

    public String getPaymentRedirect() {
        return _paymentRedirect;
    }

    public void setPaymentRedirect(String paymentRedirect) {
        _paymentRedirect = paymentRedirect;
    }

    public String getAffiliateName() {
        return _affiliateName;
    }

    public void setAffiliateName(String affiliateName) {
        _affiliateName = affiliateName;
    }

    public List<String> getAllowIpList() {
        return _allowIpList;
    }

    public void setAllowIpList(List<String> allowIpList) {
        _allowIpList = allowIpList;
    }

    public AuthSession getAuthSession() {
        return _authSession;
    }

    public void setAuthSession(AuthSession authSession) {
        _authSession = authSession;
    }

    public String getFirstName() {
        return _firstName;
    }

    public void setFirstName(String firstName) {
        _firstName = firstName;
    }

    public String getName() {
        return _name;
    }

    public void setName(String name) {
        _name = name;
    }

    public String getPassword() {
        return _password;
    }

    public void setPassword(String password) {
        _password = password;
    }

    public String getEmail() {
        return _email;
    }

    public void setEmail(String email) {
        _email = email;
    }

    public String getCompany() {
        return _company;
    }

    public void setCompany(String company) {
        _company = company;
    }

    public String getPhoneNumber() {
        return _phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        _phoneNumber = phoneNumber;
    }

    public String getCountry() {
        return _country;
    }

    public void setCountry(String country) {
        _country = country;
    }

    public boolean isConfirmed() {
        return _confirmed;
    }

    public void setConfirmed(boolean confirmed) {
        _confirmed = confirmed;
    }

    public boolean isWantsNewsletter() {
        return _wantsNewsletter;
    }

    public void setWantsNewsletter(boolean wantsNewsletter) {
        _wantsNewsletter = wantsNewsletter;
    }

    public String getSecurityToken() {
        return _securityToken;
    }

    public void setSecurityToken(String securityToken) {
        _securityToken = securityToken;
    }

    /**
     * Returns the field itself, so changes to the list or its apps, such as the secret set in
     * refresh, act on the cached affiliate.
     */
    public List<AffiliateApp> getAffiliateApps() {
        return _affiliateApps;
    }

    public void setAffiliateApps(List<AffiliateApp> affiliateApps) {
        _affiliateApps = affiliateApps;
    }

}

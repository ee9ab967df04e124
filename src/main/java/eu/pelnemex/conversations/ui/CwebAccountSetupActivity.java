/*
 * Runs a paged account setup wizard in which a ViewPager shows one AccountSetupFragment per step,
 * and the chosen Flow decides how many steps exist and which fragment fills each one. Page 0 is
 * the embedded-storage page when CwebService offers an embedded profile, otherwise an intro page
 * for a new user or an update page for an existing account. Choosing a flow drops every cached
 * page after 0 and reattaches the adapter. The Next button asks the current fragment's onNext to
 * check and apply its input, then moves on or finishes on the last page. Fragments read and write
 * the activity's private fields (nickname, account, invite request and subdirectory) to pass data
 * between steps, and commit changes through setStorageProfile or setNickname; nothing is built
 * until the backend connects and init runs.
 */
package eu.pelnemex.conversations.ui;

import android.animation.ObjectAnimator;
import android.app.ActivityManager;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.cweb.messenger.R;
import com.google.common.base.Preconditions;

import eu.pelnemex.conversations.Config;
import eu.pelnemex.conversations.cweb.CwebService;
import eu.pelnemex.conversations.cweb.Threads;
import eu.pelnemex.conversations.cweb.XmppAdapter;
import eu.pelnemex.conversations.databinding.ActivityCwebAccountSetupBinding;
import eu.pelnemex.conversations.databinding.FragmentCwebAccountEmbeddedStorageBinding;
import eu.pelnemex.conversations.databinding.FragmentCwebAccountIntroBinding;
import eu.pelnemex.conversations.databinding.FragmentCwebAccountInviteApplyBinding;
import eu.pelnemex.conversations.databinding.FragmentCwebAccountInviteRequestBinding;
import eu.pelnemex.conversations.databinding.FragmentCwebAccountInviteRespond1Binding;
import eu.pelnemex.conversations.databinding.FragmentCwebAccountInviteRespond2Binding;
import eu.pelnemex.conversations.databinding.FragmentCwebAccountSelfHostBinding;
import eu.pelnemex.conversations.databinding.FragmentCwebAccountUpdateBinding;
import eu.pelnemex.conversations.databinding.FragmentCwebHostedAccountsBinding;
import eu.pelnemex.conversations.entities.Account;
import eu.pelnemex.conversations.ui.util.AvatarWorkerTask;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.tuple.Pair;
import org.selsator.schemas.admin.StorageProfileRequest;
import org.selsator.schemas.admin.StorageProfileResponse;
import org.selsator.schemas.storage.PrivateStorageProfile;
import org.selsator.storage.remote.StorageProfileUtils;

public class CwebAccountSetupActivity extends XmppActivity {
    /**
     * Stays null until init runs on the first backend connection, which makes the null check in
     * onBackendConnected a run-once guard; afterwards it drives getCount, getItem and
     * getItemPosition.
     */
    private Flow flow;
    /**
     * The Cweb account found in onBackendConnected, or null for a first-time user; it is assigned
     * nowhere else, so an account created through setStorageProfile is not stored here.
     */
    private Account account;
    /**
     * Set by InviteRespond1Fragment.onNext and read by InviteRespond2Fragment.onSelected to
     * generate the invite text for the next page.
     */
    private StorageProfileRequest inviteRequest;
    /**
     * Trimmed subdirectory typed on the first invite-respond page, passed with inviteRequest when
     * the invite text is generated.
     */
    private String inviteResponseSubdir;
    /**
     * Read once in onCreate; when non-null, page 0 becomes EmbeddedStorageFragment and
     * updateButtonStatus keeps Next enabled even though the UNSET flow has a single page.
     */
    private PrivateStorageProfile embeddedStorageProfile;
    /**
     * Index of the selected page, kept equal to the ViewPager's page by onPageSelected; back and
     * next compute their target from it.
     */
    private int position;
    /**
     * Carried between pages: prefilled from the account's display name in init, replaced by
     * IntroFragment or EmbeddedStorageFragment on Next, used when creating the account and when
     * generating the invite request text.
     */
    private String nickname;

    private SetupPagerAdapter setupPagerAdapter;
    private ActivityCwebAccountSetupBinding binding;

    /**
     * Keeps position in step with the ViewPager, lets the newly selected fragment refresh its
     * content through onSelected, and recomputes the button bar, whose Next label and enabled
     * state depend on the selected page.
     */
    private final ViewPager.OnPageChangeListener onPageChangeListener =
            new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int i, float v, int i1) {}

                @Override
                public void onPageSelected(int selectedPosition) {
                    position = selectedPosition;
                    // getItem fills fragments in page order, so the index of a page the ViewPager
                    // has shown is expected to have a cached fragment.
                    setupPagerAdapter.fragments.get(selectedPosition).onSelected();
                    updateButtonStatus();
                }

                @Override
                public void onPageScrollStateChanged(int i) {}
            };

    private void back() {
        // Reached only while the back button is enabled, and updateButtonStatus enables it only
        // past page 0, so through these callers the target page is never negative.
        moveToPage(position - 1);
    }

    /**
     * Builds the wizard from scratch; the adapter is attached only after flow is set to UNSET,
     * because getCount switches on flow and a switch on a null enum throws NullPointerException.
     */
    private void init() {
        position = 0;
        flow = Flow.UNSET;
        // For a new user nickname stays null until IntroFragment or EmbeddedStorageFragment stores
        // one.
        if (account != null) nickname = account.getDisplayName();
        setupPagerAdapter = new SetupPagerAdapter(getSupportFragmentManager());
        binding.accountSetupViewPager.addOnPageChangeListener(onPageChangeListener);
        binding.accountSetupViewPager.setAdapter(setupPagerAdapter);
        binding.nextButton.setOnClickListener(v -> this.next());
        binding.backButton.setOnClickListener(v -> this.back());
    }

    /**
     * Tells whether the user has restricted this app's background work; the platform call exists
     * only from API 28, so older versions and a missing ActivityManager both yield false;
     * AccountUpdateFragment uses it to show a warning.
     */
    private boolean isBackgroundRestricted() {
        ActivityManager activityManager =
                (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        boolean rtn = false;
        if (Build.VERSION.SDK_INT >= 28 && activityManager != null) {
            rtn = activityManager.isBackgroundRestricted();
        }
        return rtn;
    }

    private void moveToPage(int position) {
        binding.accountSetupViewPager.setCurrentItem(position);
    }

    /**
     * Advances only when the current page accepts its input. Example: the SELF_HOST flow has 2
     * pages, so Next on page 1 sees 1 + 1 >= 2 and finishes instead of moving; in the UNSET flow
     * the single page makes Next finish straight from page 0.
     */
    private void next() {
        // Guards the lookup below, which would throw IndexOutOfBoundsException for an index with
        // no cached fragment; Next is then logged and ignored.
        if (position >= setupPagerAdapter.fragments.size()) {
            Log.w(
                    Config.LOGTAG,
                    "position "
                            + position
                            + " out of range for in the adapter "
                            + setupPagerAdapter.fragments.size());
            return;
        }
        // A false return means the page showed its own error or handles navigation itself, as
        // AccountUpdateFragment always does, so the page does not change.
        if (!setupPagerAdapter.fragments.get(position).onNext()) return;
        // The count comes from getCount, that is from the current flow, not from how many
        // fragments happen to be cached.
        int numPages = binding.accountSetupViewPager.getAdapter().getCount();
        if (position + 1 >= numPages) finish();
        else {
            moveToPage(position + 1);
        }
    }

    /**
     * Re-selecting the current flow does nothing, so its cached pages stay; a different flow trims
     * the cache to page 0 and reattaches the adapter so the ViewPager asks for its pages and their
     * count anew, and getItem then builds pages 1 and up for the new flow.
     */
    private void onFlowSelected(Flow flow) {
        if (this.flow == flow) return;
        this.flow = flow;
        setupPagerAdapter.resetFlow();
        binding.accountSetupViewPager.setAdapter(setupPagerAdapter);
    }

    /**
     * Requires a non-null account. The name is saved through the XMPP connection service first;
     * only when that succeeds is it passed to CwebService and cached in nickname, so a failure
     * leaves both unchanged and shows a toast.
     */
    private void setNickname(String nickname) {
        account.setDisplayName(nickname);
        if (!xmppConnectionService.updateAccount(account)) {
            Toast.makeText(this, R.string.unable_to_update_account, Toast.LENGTH_SHORT).show();
        } else {
            CwebService.getInstance().updateNickname(nickname);
            this.nickname = nickname;
        }
    }

    /**
     * Parses the pasted text with CwebService.extractAccountStr; text that does not parse returns
     * an error message without calling the service, otherwise the profile is applied as a
     * non-embedded profile without an invite.
     */
    private String setSelfHostedStorageProfile(String storageProfileStr) {
        var storageProfile = CwebService.extractAccountStr(storageProfileStr);
        if (storageProfile == null) return "Invalid storage profile";
        return setStorageProfile(storageProfile, false, null);
    }

    // Returns an error string or null if there was no error
    @Nullable
    private String setStorageProfile(
            @NonNull PrivateStorageProfile privateStorageProfile,
            boolean embedded,
            @Nullable StorageProfileResponse inviteResp) {
        // With an account present, the profile replaces its private storage profile; without one,
        // a new Cweb account is created from the collected nickname, the profile, the embedded
        // flag and the optional invite response. Each service result carries an error message in
        // its second part, which is returned unchanged.
        if (account != null) {
            var rslt =
                    CwebService.getInstance()
                            .updatePrivateStorageProfile(privateStorageProfile, inviteResp);
            if (rslt.getRight() != null) return rslt.getRight();
        } else {
            var rslt =
                    CwebService.getInstance()
                            .createCwebAccount(
                                    xmppConnectionService,
                                    nickname,
                                    privateStorageProfile,
                                    embedded,
                                    inviteResp);
            if (rslt.second != null) return rslt.second;
        }
        return null;
    }

    /**
     * The bar is hidden only on AccountUpdateFragment's page (no embedded profile, existing
     * account, page 0), which navigates with its own buttons. Next is enabled with an embedded
     * profile or more than one page: on the intro page the UNSET flow has one page, so Next stays
     * disabled until a flow is picked and the count rises to 2 or 3.
     */
    private void updateButtonStatus() {
        binding.buttonBar.setVisibility(
                embeddedStorageProfile == null && account != null && position == 0
                        ? View.GONE
                        : View.VISIBLE);
        // The ViewPager's own current item is used; when getItem replays the selection of page 0
        // this is 0 and the fragment just added is already in fragments.
        int currentPosition = binding.accountSetupViewPager.getCurrentItem();
        int nextButtonName = setupPagerAdapter.fragments.get(currentPosition).overrideNextButtonName();
        // Pages that end their flow return R.string.done; every other page returns -1 and gets the
        // default label.
        binding.nextButton.setText(nextButtonName == -1 ? R.string.next : nextButtonName);
        int numPages = binding.accountSetupViewPager.getAdapter().getCount();
        binding.nextButton.setEnabled(embeddedStorageProfile != null || numPages > 1);
        binding.backButton.setEnabled(currentPosition > 0);
    }

    @Override
    void onBackendConnected() {
        account = XmppAdapter.findCwebAccount(xmppConnectionService);
        if (flow == null) init();
    }

    @Override
    public void finish() {
        // Without an account found at backend connection, finishing continues into
        // StartConversationActivity and forwards any invite URI from the intent that opened this
        // screen; since account is assigned only in onBackendConnected, this can also happen right
        // after setup created the account.
        if (account == null) {
            final Intent intent = new Intent(this, StartConversationActivity.class);
            StartConversationActivity.addInviteUri(intent, getIntent());
            startActivity(intent);
        }
        super.finish();
    }

    @Override
    public void onBackPressed() {
        if (binding.backButton.isEnabled()) back();
        else if (account != null) super.onBackPressed();
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_cweb_account_setup);
        // Read before the backend connects, so it is already set when init runs and getItem
        // chooses page 0.
        embeddedStorageProfile = CwebService.getInstance().getEmbeddedStorageProfile();
    }

    @Override
    public void refreshUiReal() {}

    /**
     * Which branch follows page 0: UNSET means page 0 alone, SELF_HOST takes a pasted profile,
     * JOIN requests and applies an invite, INVITE_RESPOND answers someone else's request,
     * HOSTED_ACCOUNTS lists hosted profiles.
     */
    enum Flow {
        UNSET,
        SELF_HOST,
        JOIN,
        INVITE_RESPOND,
        HOSTED_ACCOUNTS,
    }

    /**
     * Builds pages on demand and keeps each created fragment in fragments, indexed by page, so the
     * activity can call onNext, onSelected and overrideNextButtonName on them; as an inner class
     * it reads the activity's flow, account and embedded profile.
     */
    public class SetupPagerAdapter extends FragmentStatePagerAdapter {
        /**
         * Kept in page order: getItem appends only when asked for exactly the next index, and
         * resetFlow trims everything after page 0.
         */
        private final List<AccountSetupFragment> fragments = new ArrayList<>();

        SetupPagerAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
        }

        @Override
        public int getCount() {
            // Counts include page 0; for example JOIN has the intro, invite request and invite
            // apply pages, giving 3.
            switch (flow) {
                case UNSET:
                    return 1;
                case SELF_HOST:
                    return 2;
                case JOIN:
                case INVITE_RESPOND:
                    return 3;
                case HOSTED_ACCOUNTS:
                    return 2;
                default:
                    return 0;
            }
        }

        @Override
        public int getItemPosition(@NonNull Object object) {
            Class<?> fragmentClass = object.getClass();
            if (SELF_HOST_FRAGMENTS.contains(fragmentClass) && flow != Flow.SELF_HOST) {
                return POSITION_NONE;
            }
            if (JOIN_FRAGMENTS.contains(fragmentClass) && flow != Flow.JOIN) return POSITION_NONE;
            return POSITION_UNCHANGED;
        }

        @Override
        @NonNull
        public Fragment getItem(int position) {
            // Pages already built come from the cache, so a page keeps the same fragment instance
            // until resetFlow removes it.
            if (position < fragments.size()) return fragments.get(position);
            AccountSetupFragment fragment = null;
            // Page 0 does not depend on flow: an embedded profile wins, then a missing account
            // selects the intro, otherwise the update page.
            if (position == 0) {
                if (embeddedStorageProfile != null) {
                    fragment = new EmbeddedStorageFragment();
                } else if (account == null) {
                    fragment = new IntroFragment();
                } else {
                    fragment = new AccountUpdateFragment();
                }
            } else if (flow == Flow.SELF_HOST) {
                if (position == 1) {
                    fragment = new SelfHostFragment();
                } else Preconditions.checkArgument(false);
            } else if (flow == Flow.JOIN) {
                if (position == 1) {
                    fragment = new InviteRequestFragment();
                } else if (position == 2) {
                    fragment = new InviteApplyFragment();
                } else Preconditions.checkArgument(false);
            } else if (flow == Flow.INVITE_RESPOND) {
                if (position == 1) {
                    fragment = new InviteRespond1Fragment();
                } else if (position == 2) {
                    fragment = new InviteRespond2Fragment();
                } else Preconditions.checkArgument(false);
            } else if (flow == Flow.HOSTED_ACCOUNTS) {
                if (position == 1) {
                    fragment = new HostedAccountsFragment();
                } else Preconditions.checkArgument(false);
            }
            // Pages must be created in order: asking for index 3 while only 2 fragments are cached
            // throws instead of leaving a gap.
            Preconditions.checkArgument(position == fragments.size());
            fragments.add(fragment);
            // Replays the selection of page 0 whenever a page is created while page 0 is current,
            // so page 0's onSelected and updateButtonStatus run without a page change; creating
            // page 1 after a flow is picked thus re-enables Next because the count now exceeds 1.
            if (CwebAccountSetupActivity.this.position == 0) onPageChangeListener.onPageSelected(0);
            return fragment;
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            // A page's view is matched by identity with the root view the fragment created.
            return ((Fragment) object).getView() == view;
        }

        void resetFlow() {
            // Page 0 survives because its choice does not depend on flow; for example a JOIN cache
            // of 3 fragments drops to 1.
            if (fragments.size() > 1) fragments.subList(1, fragments.size()).clear();
        }
    }

    /**
     * The contract each wizard page implements for the activity: onNext runs on Next, onSelected
     * when the page becomes current, and overrideNextButtonName picks the Next label.
     */
    abstract static class AccountSetupFragment extends Fragment {
        // Return false on error and cue will be taken from the fragment
        // If true is returned activity will take over.
        abstract boolean onNext();

        /**
         * For page 0 this is first called from getItem before the fragment's view exists, so a
         * page 0 implementation must tolerate a null binding.
         */
        abstract void onSelected();

        // Returns -1 if the default name should be used
        int overrideNextButtonName() {
            return -1;
        }
    }

    /**
     * First page for a user with neither an account nor an embedded profile: collects the nickname
     * and the self-host or join choice, which decides what page 1 becomes.
     */
    public static class IntroFragment extends AccountSetupFragment {
        private FragmentCwebAccountIntroBinding binding;
        private CwebAccountSetupActivity accountSetupActivity;

        @Override
        @Nullable
        public View onCreateView(
                LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
            View view;
            accountSetupActivity = (CwebAccountSetupActivity) requireActivity();
            binding =
                    DataBindingUtil.inflate(
                            inflater, R.layout.fragment_cweb_account_intro, container, false);

            binding.hostingSelector.setOnCheckedChangeListener(
                    (radioGroup, id) -> {
                        // Any checked id other than the self-host toggle selects JOIN.
                        var flow = id == binding.selfHostToggle.getId() ? Flow.SELF_HOST : Flow.JOIN;
                        // The adapter exists only after init; a choice made before that is
                        // ignored.
                        if (accountSetupActivity.setupPagerAdapter != null)
                            accountSetupActivity.onFlowSelected(flow);
                    });
            view = binding.getRoot();

            binding.cwebRestoreBackup.setOnClickListener(
                    v -> {
                        // The backup importer opens only when hasStoragePermission returns true;
                        // otherwise the click has no further effect here.
                        if (accountSetupActivity.hasStoragePermission(25595))
                            startActivity(
                                    new Intent(accountSetupActivity, ImportBackupActivity.class));
                    });

            return view;
        }

        @Override
        boolean onNext() {
            // The nickname is trimmed before the blank check, so "  kim  " is stored as "kim" and
            // whitespace alone is rejected with an inline error and focus on the field.
            String nick = StringUtils.trim(binding.nickname.getText().toString());
            if (StringUtils.isBlank(nick)) {
                binding.nickname.setError("Invalid nickname");
                binding.nickname.requestFocus();
                return false;
            }
            accountSetupActivity.nickname = StringUtils.trim(nick);
            // Create local identity now
            CwebService.getInstance().loadOrCreateLocalIdentity();
            return true;
        }

        @Override
        void onSelected() {}
    }

    /**
     * Last page of the SELF_HOST flow: the user pastes a storage profile, and Done applies it and
     * then finishes the wizard.
     */
    public static class SelfHostFragment extends AccountSetupFragment {
        private CwebAccountSetupActivity accountSetupActivity;
        private FragmentCwebAccountSelfHostBinding binding;

        @Override
        @Nullable
        public View onCreateView(
                LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
            accountSetupActivity = (CwebAccountSetupActivity) requireActivity();
            binding =
                    DataBindingUtil.inflate(
                            inflater, R.layout.fragment_cweb_account_self_host, container, false);
            binding.selfHostInfo.setMovementMethod(LinkMovementMethod.getInstance());
            return binding.getRoot();
        }

        @Override
        boolean onNext() {
            // Line breaks are removed before trimming so a profile pasted across several lines
            // parses as one string, for example "ab\ncd" becomes "abcd".
            String newStorageProfileStr =
                    binding.newStorageProfile.getText().toString().replaceAll("[\r\n]", "").trim();
            // Both parse and service failures show the same inline message; the detailed error
            // text returned is not displayed.
            if (accountSetupActivity.setSelfHostedStorageProfile(newStorageProfileStr) != null) {
                binding.newStorageProfile.setError("Invalid storage profile");
                binding.newStorageProfile.requestFocus();
                return false;
            }
            return true;
        }

        @Override
        void onSelected() {}

        @Override
        int overrideNextButtonName() {
            return R.string.done;
        }
    }

    /**
     * Middle page of the JOIN flow: shows an invite request generated from the nickname for the
     * user to copy or share; onNext always lets the user move on to InviteApplyFragment.
     */
    public static class InviteRequestFragment extends AccountSetupFragment {
        private CwebAccountSetupActivity accountSetupActivity;
        private FragmentCwebAccountInviteRequestBinding binding;

        @Override
        @Nullable
        public View onCreateView(
                LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
            accountSetupActivity = (CwebAccountSetupActivity) requireActivity();
            binding =
                    DataBindingUtil.inflate(
                            inflater,
                            R.layout.fragment_cweb_account_invite_request,
                            container,
                            false);
            binding.inviteRequestInfo.setMovementMethod(LinkMovementMethod.getInstance());
            // Focusing the request field is enough to copy its text to the clipboard.
            binding.inviteRequestText.setOnFocusChangeListener(
                    (v, hasFocus) -> {
                        if (!hasFocus) return;
                        ClipboardManager clipboard =
                                (ClipboardManager)
                                        accountSetupActivity
                                                .getApplicationContext()
                                                .getSystemService(Context.CLIPBOARD_SERVICE);
                        var clip =
                                ClipData.newPlainText(
                                        "StoneAge invite request",
                                        binding.inviteRequestText.getText());
                        clipboard.setPrimaryClip(clip);
                        // Only show a toast on API level 32 and below
                        if (android.os.Build.VERSION.SDK_INT <= 32)
                            Toast.makeText(
                                            accountSetupActivity,
                                            R.string.copied_to_clipboard,
                                            Toast.LENGTH_SHORT)
                                    .show();
                    });
            // Shares the request as plain text through the system chooser, with a fixed subject
            // line.
            binding.inviteRequestShare.setOnClickListener(
                    view -> {
                        Intent sendIntent = new Intent();
                        sendIntent.setAction(Intent.ACTION_SEND);
                        sendIntent.setType("text/plain");
                        sendIntent.putExtra(Intent.EXTRA_SUBJECT, "StoneAge invite request");
                        sendIntent.putExtra(
                                Intent.EXTRA_TEXT, binding.inviteRequestText.getText().toString());
                        startActivity(Intent.createChooser(sendIntent, "Send request to..."));
                    });
            return binding.getRoot();
        }

        @Override
        boolean onNext() {
            return true;
        }

        @Override
        void onSelected() {
            binding.inviteRequestText.setText(
                    CwebService.getInstance().getInviteRequestText(accountSetupActivity.nickname));
        }
    }

    /**
     * Last page of the JOIN flow: the pasted invite response is parsed on each edit and its admin
     * and public profile are shown; Done applies its private storage profile to create or update
     * the account.
     */
    public static class InviteApplyFragment extends AccountSetupFragment {
        private CwebAccountSetupActivity accountSetupActivity;
        private FragmentCwebAccountInviteApplyBinding binding;
        /**
         * Last invite that parsed successfully, or null while the input does not parse; onNext
         * refuses to continue without it.
         */
        private StorageProfileResponse invite;

        @Override
        @Nullable
        public View onCreateView(
                LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
            accountSetupActivity = (CwebAccountSetupActivity) requireActivity();
            binding =
                    DataBindingUtil.inflate(
                            inflater, R.layout.fragment_cweb_account_invite_apply, container, false);

            binding.inviteApplyInput.addTextChangedListener(
                    new TextWatcher() {
                        @Override
                        public void afterTextChanged(Editable newText) {
                            StorageProfileResponse invite =
                                    CwebService.getInstance()
                                            .parseInviteResponseText(newText.toString());
                            // Text that does not parse clears the shown profile and the stored
                            // invite; the inline error appears only for non-blank text, so
                            // emptying the field shows no error.
                            if (invite == null) {
                                binding.inviteApplyInput.setError(
                                        StringUtils.isBlank(newText.toString())
                                                ? null
                                                : "Invalid invite");
                                binding.inviteApplyStorageProfile.setText("");
                                InviteApplyFragment.this.invite = null;
                                return;
                            }
                            // An invite equal to the one already shown needs no refresh.
                            if (invite.equals(CwebAccountSetupActivity.InviteApplyFragment.this.invite))
                                return;
                            InviteApplyFragment.this.invite = invite;
                            binding.inviteApplyInput.setError(null);
                            binding.inviteApplyAdminTitle.setVisibility(View.VISIBLE);
                            binding.inviteApplyAdminName.setText(
                                    CwebService.getInstance().getNickname(invite.getAdmin()));
                            // Only the public form of the private profile is rendered on screen.
                            var privateStorageProfile = invite.getPrivateStorageProfile();
                            String storageProfileStr =
                                    StorageProfileUtils.toHumanReadableString(
                                            StorageProfileUtils.toPublicStorageProfile(
                                                    privateStorageProfile));
                            binding.inviteApplyStorageProfileTitle.setVisibility(View.VISIBLE);
                            binding.inviteApplyStorageProfile.setText(storageProfileStr);
                        }

                        @Override
                        public void beforeTextChanged(
                                CharSequence s, int start, int count, int after) {}

                        @Override
                        public void onTextChanged(
                                CharSequence s, int start, int before, int count) {}
                    });

            return binding.getRoot();
        }

        @Override
        boolean onNext() {
            // Without a parsed invite the page stays with an error; otherwise the invite's private
            // profile is applied as non-embedded with the invite passed along as the invite
            // response, and any returned error appears as a generic inline message.
            if (invite == null) {
                binding.inviteApplyInput.setError("Invalid invite");
                binding.inviteApplyStorageProfile.requestFocus();
                return false;
            }
            var maybeError =
                    accountSetupActivity.setStorageProfile(
                            invite.getPrivateStorageProfile(), false, invite);
            if (maybeError != null) {
                binding.inviteApplyStorageProfile.setError("Invalid storage profile");
                binding.inviteApplyStorageProfile.requestFocus();
                return false;
            }
            return true;
        }

        @Override
        void onSelected() {}

        @Override
        int overrideNextButtonName() {
            return R.string.done;
        }
    }

    /**
     * First page of the INVITE_RESPOND flow: the user pastes someone's invite request, sees the
     * sender's nickname, and may enter a subdirectory for the response.
     */
    public static class InviteRespond1Fragment extends AccountSetupFragment {
        private CwebAccountSetupActivity accountSetupActivity;
        private FragmentCwebAccountInviteRespond1Binding binding;
        private StorageProfileRequest request;

        @Override
        @Nullable
        public View onCreateView(
                LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
            accountSetupActivity = (CwebAccountSetupActivity) requireActivity();
            binding =
                    DataBindingUtil.inflate(
                            inflater,
                            R.layout.fragment_cweb_account_invite_respond1,
                            container,
                            false);

            binding.inviteRespondInput.addTextChangedListener(
                    new TextWatcher() {
                        @Override
                        public void afterTextChanged(Editable newText) {
                            StorageProfileRequest request =
                                    CwebService.getInstance()
                                            .parseInviteRequestText(newText.toString());
                            // Unlike InviteApplyFragment, blank input is flagged too, and focus
                            // returns to the field.
                            if (request == null) {
                                binding.inviteRespondInput.setError("Invalid request");
                                binding.inviteRespondInput.requestFocus();
                                binding.inviteRespondFromNickname.setText("");
                                InviteRespond1Fragment.this.request = null;
                                return;
                            }
                            // A request equal to the stored one needs no refresh.
                            if (request.equals(InviteRespond1Fragment.this.request)) return;
                            binding.inviteRespondInput.setError(null);
                            InviteRespond1Fragment.this.request = request;
                            binding.inviteRespondFromNickname.setText(request.getFromNickname());
                        }

                        @Override
                        public void beforeTextChanged(
                                CharSequence s, int start, int count, int after) {}

                        @Override
                        public void onTextChanged(
                                CharSequence s, int start, int before, int count) {}
                    });
            return binding.getRoot();
        }

        @Override
        boolean onNext() {
            // The parsed request and trimmed subdirectory are stored in the activity, where
            // InviteRespond2Fragment reads them when it becomes current.
            if (request == null) {
                binding.inviteRespondInput.setError("Invalid invite");
                binding.inviteRespondInput.requestFocus();
                return false;
            }
            accountSetupActivity.inviteRequest = request;
            accountSetupActivity.inviteResponseSubdir =
                    StringUtils.trim(binding.inviteRespondSubdir.getText().toString());
            return true;
        }

        @Override
        void onSelected() {}
    }

    /**
     * Last page of the INVITE_RESPOND flow: shows the invite text generated from the previous
     * page's request and subdirectory for the user to copy or share.
     */
    public static class InviteRespond2Fragment extends AccountSetupFragment {
        private CwebAccountSetupActivity accountSetupActivity;
        private FragmentCwebAccountInviteRespond2Binding binding;

        @Override
        @Nullable
        public View onCreateView(
                LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
            accountSetupActivity = (CwebAccountSetupActivity) requireActivity();
            binding =
                    DataBindingUtil.inflate(
                            inflater,
                            R.layout.fragment_cweb_account_invite_respond2,
                            container,
                            false);

            binding.inviteRespondResponseText.setOnFocusChangeListener(
                    (v, hasFocus) -> {
                        if (!hasFocus) return;
                        var text = binding.inviteRespondResponseText.getText();
                        // An empty field, as when no request was stored, copies nothing.
                        if (text.length() == 0) return;
                        ClipboardManager clipboard =
                                (ClipboardManager)
                                        accountSetupActivity
                                                .getApplicationContext()
                                                .getSystemService(Context.CLIPBOARD_SERVICE);
                        var clip = ClipData.newPlainText("StoneAge invite", text);
                        clipboard.setPrimaryClip(clip);
                        // Only show a toast on API level 32 and below
                        if (android.os.Build.VERSION.SDK_INT <= 32)
                            Toast.makeText(
                                            accountSetupActivity,
                                            R.string.copied_to_clipboard,
                                            Toast.LENGTH_SHORT)
                                    .show();
                    });
            // Shares the generated invite as plain text through the system chooser.
            binding.inviteRespondShare.setOnClickListener(
                    view -> {
                        Intent sendIntent = new Intent();
                        sendIntent.setAction(Intent.ACTION_SEND);
                        sendIntent.setType("text/plain");
                        sendIntent.putExtra(Intent.EXTRA_SUBJECT, "StoneAge invite");
                        sendIntent.putExtra(
                                Intent.EXTRA_TEXT,
                                binding.inviteRespondResponseText.getText().toString());
                        startActivity(Intent.createChooser(sendIntent, "Send invite to..."));
                    });

            return binding.getRoot();
        }

        @Override
        boolean onNext() {
            return true; // this is a last page and button will always be "done"
        }

        @Override
        void onSelected() {
            var request = accountSetupActivity.inviteRequest;
            if (request != null) {
                String responseStr =
                        CwebService.getInstance()
                                .generateInviteText(
                                        accountSetupActivity.inviteRequest,
                                        accountSetupActivity.inviteResponseSubdir);
                binding.inviteRespondResponseText.setText(responseStr);
            } else binding.inviteRespondResponseText.setText("");
        }

        @Override
        int overrideNextButtonName() {
            return R.string.done;
        }
    }

    /**
     * Page 0 for an existing account without an embedded profile: edits avatar and nickname
     * directly, shows the current storage profile, and offers buttons that pick a flow and jump to
     * page 1; the activity hides its button bar on this page.
     */
    public static class AccountUpdateFragment extends AccountSetupFragment {
        private FragmentCwebAccountUpdateBinding binding;
        private CwebAccountSetupActivity accountSetupActivity;

        @Override
        @Nullable
        public View onCreateView(
                LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
            accountSetupActivity = (CwebAccountSetupActivity) requireActivity();
            binding =
                    DataBindingUtil.inflate(
                            inflater, R.layout.fragment_cweb_account_update, container, false);

            AvatarWorkerTask.loadAvatar(
                    accountSetupActivity.account, binding.accountImage, R.dimen.avatar);
            binding.accountImage.setOnClickListener(
                    v -> {
                        Intent intent =
                                new Intent(
                                        accountSetupActivity.getApplicationContext(),
                                        PublishProfilePictureActivity.class);
                        // The account is passed as its escaped bare JID in the "account" extra.
                        intent.putExtra(
                                "account",
                                accountSetupActivity.account.getJid().asBareJid().toEscapedString());
                        startActivity(intent);
                    });

            binding.nickname.setText(accountSetupActivity.nickname);
            // The nickname is saved when the field loses focus, not through Next; blank input
            // keeps focus with an error.
            binding.nickname.setOnFocusChangeListener(
                    (v, hasFocus) -> {
                        if (hasFocus) return;
                        String newNickname = binding.nickname.getText().toString().trim();
                        if (StringUtils.isBlank(newNickname)) {
                            binding.nickname.setError("Invalid nickname");
                            binding.nickname.requestFocus();
                            return;
                        }
                        // A name equal to the account's display name causes no update call.
                        if (newNickname.equals(accountSetupActivity.account.getDisplayName()))
                            return;
                        accountSetupActivity.setNickname(newNickname);
                    });

            binding.currentStorageProfile.setText(
                    CwebService.getInstance().getPublicStorageProfileStr());
            // Toggle between two lines and the full profile on click.
            binding.currentStorageProfile.setOnClickListener(
                    view -> {
                        TextView tv = (TextView) view;
                        int maxLinesSmall = 2;
                        // Example: with maxLines at 2 and a profile spanning 5 lines the view
                        // grows to 5; any other value shrinks it back to 2, animated over 200 ms.
                        int newMaxLines =
                                tv.getMaxLines() == maxLinesSmall ? tv.getLineCount() : maxLinesSmall;
                        ObjectAnimator.ofInt(tv, "maxLines", newMaxLines)
                                .setDuration(200)
                                .start();
                    });

            binding.selfHostButton.setOnClickListener(
                    v -> {
                        // The flow is switched first so the cache is trimmed, then moving to page
                        // 1 makes getItem build that flow's first page.
                        accountSetupActivity.onFlowSelected(Flow.SELF_HOST);
                        accountSetupActivity.moveToPage(1);
                    });

            binding.joinButton.setOnClickListener(
                    v -> {
                        accountSetupActivity.onFlowSelected(Flow.JOIN);
                        accountSetupActivity.moveToPage(1);
                    });

            // Invite and hosted-account buttons appear only when the private storage profile did
            // not come from an invite; in that case a check for new hosted profiles also starts on
            // a background thread.
            if (CwebService.getInstance().isPrivateStorageProfileFromInvite()) {
                binding.newInviteButton.setVisibility(View.GONE);
                binding.hostedAccountsButton.setVisibility(View.GONE);
            } else {
                binding.newInviteButton.setVisibility(View.VISIBLE);
                binding.newInviteButton.setOnClickListener(
                        v -> {
                            accountSetupActivity.onFlowSelected(Flow.INVITE_RESPOND);
                            accountSetupActivity.moveToPage(1);
                        });
                binding.hostedAccountsButton.setVisibility(View.VISIBLE);
                binding.hostedAccountsButton.setOnClickListener(
                        v -> {
                            accountSetupActivity.onFlowSelected(Flow.HOSTED_ACCOUNTS);
                            accountSetupActivity.moveToPage(1);
                        });
                Threads.submitBackgroundTask(() -> CwebService.getInstance().checkForNewHostedProfiles());
            }
            // The warning shows only when isBackgroundRestricted reports a restriction, which
            // needs API 28 or later.
            binding.backgroundRestrictedMessage.setVisibility(
                    accountSetupActivity.isBackgroundRestricted() ? View.VISIBLE : View.GONE);

            return binding.getRoot();
        }

        @Override
        boolean onNext() {
            return false;
        }

        @Override
        void onSelected() {}
    }

    /**
     * Last page of the HOSTED_ACCOUNTS flow: a read-only table with a header row and one row per
     * hosted profile from CwebService; Done finishes the wizard.
     */
    public static class HostedAccountsFragment extends AccountSetupFragment {
        private FragmentCwebHostedAccountsBinding binding;
        private CwebAccountSetupActivity accountSetupActivity;

        /**
         * Inflates one table row and fills its four columns; header rows get the highlighted
         * caption appearance on each column.
         */
        private View createRow(
                String nickname,
                String createdAt,
                String lastSeenAt,
                String cwebId,
                boolean header) {
            var row = getLayoutInflater().inflate(R.layout.cweb_hosted_account_row, null, false);
            var nicknameView = (TextView) row.findViewById(R.id.nickname);
            nicknameView.setText(nickname);
            var createdAtView = (TextView) row.findViewById(R.id.created_at);
            createdAtView.setText(createdAt);
            var lastSeenAtView = (TextView) row.findViewById(R.id.last_seen_at);
            lastSeenAtView.setText(lastSeenAt);
            var cwebIdView = (TextView) row.findViewById(R.id.cweb_id);
            cwebIdView.setText(cwebId);
            if (header) {
                nicknameView.setTextAppearance(
                        accountSetupActivity,
                        R.style.TextAppearance_Conversations_Caption_Highlight);
                createdAtView.setTextAppearance(
                        accountSetupActivity,
                        R.style.TextAppearance_Conversations_Caption_Highlight);
                lastSeenAtView.setTextAppearance(
                        accountSetupActivity,
                        R.style.TextAppearance_Conversations_Caption_Highlight);
                cwebIdView.setTextAppearance(
                        accountSetupActivity,
                        R.style.TextAppearance_Conversations_Caption_Highlight);
            }
            return row;
        }

        @Override
        @Nullable
        public View onCreateView(
                LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
            accountSetupActivity = (CwebAccountSetupActivity) requireActivity();
            binding =
                    DataBindingUtil.inflate(
                            inflater, R.layout.fragment_cweb_hosted_accounts, container, false);

            var headerRow = createRow("Nickname", "Created", "Last Seen", "ID", true);
            binding.accountTable.addView(headerRow);
            // The table is built once, when the view is created, from whatever getHostedProfiles
            // returns at that moment.
            for (var hostedProfileProps : CwebService.getInstance().getHostedProfiles()) {
                var row =
                        createRow(
                                hostedProfileProps.nickname,
                                hostedProfileProps.createdAt,
                                hostedProfileProps.lastSeenAt,
                                hostedProfileProps.idStr,
                                false);
                binding.accountTable.addView(row);
            }

            return binding.getRoot();
        }

        @Override
        boolean onNext() {
            return true;
        }

        @Override
        void onSelected() {}

        @Override
        int overrideNextButtonName() {
            return R.string.done;
        }
    }

    /**
     * Page 0 whenever an embedded storage profile exists: collects the nickname, and Done either
     * creates the account on the embedded storage or renames the existing account; with the
     * single-page UNSET flow, Next then finishes.
     */
    public static class EmbeddedStorageFragment extends AccountSetupFragment {
        private FragmentCwebAccountEmbeddedStorageBinding binding;
        private CwebAccountSetupActivity accountSetupActivity;

        @Override
        @Nullable
        public View onCreateView(
                LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
            accountSetupActivity = (CwebAccountSetupActivity) requireActivity();
            binding =
                    DataBindingUtil.inflate(
                            inflater,
                            R.layout.fragment_cweb_account_embedded_storage,
                            container,
                            false);

            AvatarWorkerTask.loadAvatar(
                    accountSetupActivity.account, binding.accountImage, R.dimen.avatar);
            binding.accountImage.setOnClickListener(
                    v -> {
                        // A new user has no account yet, so the avatar click is ignored.
                        if (accountSetupActivity.account == null) return;
                        Intent intent =
                                new Intent(
                                        accountSetupActivity.getApplicationContext(),
                                        PublishProfilePictureActivity.class);
                        intent.putExtra(
                                "account",
                                accountSetupActivity.account.getJid().asBareJid().toEscapedString());
                        startActivity(intent);
                    });
            // Page 0 is selected by getItem before this view exists, so the prefill runs here.
            onSelected();
            return binding.getRoot();
        }

        @Override
        boolean onNext() {
            // The nickname is trimmed and must not be blank; for a new user it is stored before
            // setStorageProfile, which reads it when creating the account with the embedded flag
            // set and no invite.
            String newNickname = StringUtils.trim(binding.nickname.getText().toString());
            if (StringUtils.isBlank(newNickname)) {
                binding.nickname.setError("Invalid nickname");
                binding.nickname.requestFocus();
                return false;
            }
            if (accountSetupActivity.account == null) {
                accountSetupActivity.nickname = newNickname;
                var maybeError = accountSetupActivity.setStorageProfile(accountSetupActivity.embeddedStorageProfile, true, null);
                if (maybeError != null) {
                    // A creation error is shown as a toast and the page stays, so the user can
                    // retry.
                    Toast.makeText(accountSetupActivity, maybeError, Toast.LENGTH_SHORT).show();
                    return false;
                }
            } else {
                // For an existing account only the display name changes, through setNickname.
                accountSetupActivity.setNickname(newNickname);
            }
            return true;
        }

        @Override
        void onSelected() {
            // The first call comes from getItem before onCreateView, when binding is still null;
            // the field is prefilled only when a nickname is known.
            if (binding != null && accountSetupActivity.nickname != null)
                binding.nickname.setText(accountSetupActivity.nickname);
        }

        @Override
        int overrideNextButtonName() {
            return R.string.done;
        }
    }

    /**
     * Fragment classes getItemPosition reports as gone whenever the flow is not SELF_HOST.
     */
    private static final List SELF_HOST_FRAGMENTS = Arrays.asList(SelfHostFragment.class);

    /**
     * Fragment classes getItemPosition reports as gone whenever the flow is not JOIN.
     */
    private static final List JOIN_FRAGMENTS =
            Arrays.asList(InviteRequestFragment.class, InviteApplyFragment.class);
}

package com.garletix.android.ui

import com.garletix.android.data.model.Account
import com.garletix.android.data.model.MailboxAddress
import com.garletix.android.data.model.MailboxScope
import com.garletix.android.data.model.MessageDetail
import com.garletix.android.data.model.MessageSummary
import com.garletix.android.data.model.PageInfo
import com.garletix.android.data.preferences.ReaderPreferences

data class AppUiState(
    val stage: AppStage = AppStage.Restoring,
    val page: AppPage = AppPage.Mail,
    val isBusy: Boolean = false,
    val account: Account? = null,
    val mailboxes: List<MailboxAddress> = emptyList(),
    val mailboxScope: MailboxScope = MailboxScope.All,
    val messages: List<MessageSummary> = emptyList(),
    val messagePage: PageInfo = PageInfo(),
    val isLoadingMore: Boolean = false,
    val selectedMessageId: String? = null,
    val messageDetail: MessageDetail? = null,
    val isDetailLoading: Boolean = false,
    val readerPreferences: ReaderPreferences = ReaderPreferences(),
    val composer: ComposerState? = null,
    val searchQuery: String = "",
    // A notice or error for the user, shown until dismissed.
    val message: String? = null,
) {
    val canSendMail: Boolean get() = account?.canSendMail == true
}

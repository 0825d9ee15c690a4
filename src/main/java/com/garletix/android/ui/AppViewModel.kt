package com.garletix.android.ui

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import com.garletix.android.R
import com.garletix.android.data.model.MailboxScope
import com.garletix.android.data.network.ApiErrorKind
import com.garletix.android.data.network.ApiException
import com.garletix.android.data.preferences.ReaderPreferences
import com.garletix.android.data.preferences.ReaderPreferencesStore
import com.garletix.android.data.repository.MailRepository
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class AppViewModel(application: Application) : AndroidViewModel(application) {
    internal val _uiState = MutableStateFlow(AppUiState())
    val uiState: StateFlow<AppUiState> = _uiState
    private val repository = MailRepository(application)
    private val readerPreferencesStore = ReaderPreferencesStore(application)
    private val mailComposer = MailComposer(repository)
    private var listJob: Job? = null
    private var detailJob: Job? = null

    init {
        viewModelScope.launch { readerPreferencesStore.preferences.collect(PreferencesCollector(this@AppViewModel)) }
        viewModelScope.launch {
            if (request { repository.restoreSession() } == true) openMail() else _uiState.update { it.copy(stage = AppStage.Login) }
        }
    }

    /** Signs in; onCodeRequired runs when the server asks for a verification code first. */
    internal fun login(instanceUrl: String, email: String, password: String, code: String?, onCodeRequired: () -> Unit) {
        viewModelScope.launch {
            _uiState.update { it.copy(isBusy = true, message = null) }
            val signedIn = request { repository.login(instanceUrl, email.trim(), password, code) }
            _uiState.update { it.copy(isBusy = false) }
            when (signedIn) {
                true -> openMail()
                false -> onCodeRequired()
                null -> Unit
            }
        }
    }

    fun logout() {
        viewModelScope.launch {
            request { repository.logout() }
            _uiState.update { AppUiState(stage = AppStage.Login, readerPreferences = it.readerPreferences, message = it.message) }
        }
    }

    private fun openMail() {
        _uiState.update { it.copy(stage = AppStage.Mail, page = AppPage.Mail, message = null) }
        refresh()
    }

    /** Reloads the account, the mailboxes and the first page of messages. */
    fun refresh() {
        listJob?.cancel()
        listJob = viewModelScope.launch {
            val account = request { repository.account() } ?: return@launch
            val mailboxes = request { repository.mailboxes() } ?: return@launch
            _uiState.update { it.copy(account = account, mailboxes = mailboxes) }
            loadFirstPage()
        }
    }

    fun search(query: String) {
        _uiState.update { it.copy(searchQuery = query) }
        reloadList()
    }

    fun setMailboxScope(scope: MailboxScope) {
        _uiState.update { it.copy(mailboxScope = scope, selectedMessageId = null, messageDetail = null) }
        reloadList()
    }

    private fun reloadList() {
        listJob?.cancel()
        listJob = viewModelScope.launch { loadFirstPage() }
    }

    private suspend fun loadFirstPage() {
        val state = _uiState.value
        val response = request { repository.messages(null, state.mailboxScope, state.searchQuery) } ?: return
        _uiState.update {
            if (it.mailboxScope != state.mailboxScope || it.searchQuery != state.searchQuery) it
            else it.copy(messages = response.messages, messagePage = response.page, isLoadingMore = false)
        }
    }

    fun loadMore() {
        val state = _uiState.value
        val cursor = state.messagePage.nextCursor
        if (cursor == null || !state.messagePage.hasMore || state.isLoadingMore) return
        _uiState.update { it.copy(isLoadingMore = true) }
        viewModelScope.launch {
            val response = request { repository.messages(cursor, state.mailboxScope, state.searchQuery) }
            _uiState.update {
                // A reload while this page was loading makes it stale.
                if (response == null || it.messagePage.nextCursor != cursor) it.copy(isLoadingMore = false)
                else it.copy(messages = it.messages + response.messages, messagePage = response.page, isLoadingMore = false)
            }
        }
    }

    fun selectMessage(id: String?) {
        detailJob?.cancel()
        _uiState.update { it.copy(selectedMessageId = id, messageDetail = null, isDetailLoading = id != null) }
        if (id == null) return
        detailJob = viewModelScope.launch {
            val detail = request { repository.message(id) }
            _uiState.update { it.copy(selectedMessageId = detail?.id, messageDetail = detail, isDetailLoading = false) }
        }
    }

    fun toggleStar() {
        val detail = _uiState.value.messageDetail ?: return
        val starred = !detail.isStarred
        viewModelScope.launch {
            request { repository.setStarred(detail.id, starred) } ?: return@launch
            _uiState.update { state ->
                state.copy(
                    messageDetail = state.messageDetail?.let { if (it.id == detail.id) it.copy(isStarred = starred) else it },
                    messages = state.messages.map { if (it.id == detail.id) it.copy(isStarred = starred) else it },
                )
            }
        }
    }

    fun composeNew() = _uiState.update { it.copy(page = AppPage.Compose, composer = mailComposer.newMessage(it)) }

    fun replyToSelected() {
        val detail = _uiState.value.messageDetail ?: return
        _uiState.update { it.copy(page = AppPage.Compose, composer = mailComposer.replyTo(detail)) }
    }

    fun updateComposer(composer: ComposerState) = _uiState.update { it.copy(composer = composer) }

    fun closeComposer() = _uiState.update { it.copy(page = AppPage.Mail, composer = null) }

    fun sendComposer() {
        val composer = _uiState.value.composer ?: return
        viewModelScope.launch {
            request { mailComposer.send(composer) } ?: return@launch
            closeComposer()
            _uiState.update { it.copy(message = getApplication<Application>().getString(R.string.message_queued)) }
        }
    }

    fun openPage(page: AppPage) = _uiState.update { it.copy(page = page, message = null) }

    fun saveDisplayName(displayName: String) {
        viewModelScope.launch {
            val account = request { repository.updateDisplayName(displayName.trim()) } ?: return@launch
            _uiState.update { it.copy(account = account, message = getApplication<Application>().getString(R.string.saved)) }
        }
    }

    fun setReaderPreferences(preferences: ReaderPreferences) = readerPreferencesStore.update(preferences)

    fun dismissMessage() = _uiState.update { it.copy(message = null) }

    /** Runs one server call; a failure is shown to the user and gives null. */
    private suspend fun <T> request(call: suspend () -> T): T? = try {
        call()
    } catch (e: CancellationException) {
        throw e
    } catch (e: Exception) {
        val app = getApplication<Application>()
        val text = when {
            e !is ApiException -> app.getString(R.string.error_network)
            e.kind == ApiErrorKind.ServerMessage -> e.message.orEmpty()
            e.kind == ApiErrorKind.IncompatibleResponse -> app.getString(R.string.error_incompatible_response)
            else -> app.getString(R.string.error_request_failed)
        }
        _uiState.update { it.copy(message = text) }
        null
    }
}

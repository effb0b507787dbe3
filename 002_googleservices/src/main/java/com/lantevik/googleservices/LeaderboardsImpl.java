package com.lantevik.googleservices;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.lantevik.dataminer.orm.GMSLocalBundle;
import com.lantevik.dataminer.orm.LeaderboardMetadataInternal;
import com.lantevik.dataminer.orm.LeaderboardScoreInternal;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.games.leaderboard.LeaderboardBuffer;
import com.google.android.gms.games.leaderboard.LeaderboardEntity;
import com.google.android.gms.games.leaderboard.LeaderboardScoreBuffer;
import com.google.android.gms.games.leaderboard.LeaderboardScoreEntity;
import com.google.android.gms.games.leaderboard.Leaderboards;
import com.google.android.gms.games.leaderboard.ScoreSubmissionData;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class LeaderboardsImpl implements Leaderboards {

	private Context context;
	private static LeaderboardsImpl instance;
	private TypedDataStore metadataStore;
	private TypedDataStore scoreStore;
	
	public static synchronized LeaderboardsImpl getInstance() {
		if( instance == null ) {
			instance = new LeaderboardsImpl(LocalStorage.getContext(), LocalStorage.getDataDir());
		}
		return instance;
	}
	
	private LeaderboardsImpl(Context context, File dataDir) {
		this.context = context;
		this.metadataStore = new TypedDataStore(context, dataDir, "ga_leaderboards.bin", LeaderboardMetadataInternal.class);
		this.scoreStore = new TypedDataStore(context, dataDir, "ga_scores.bin", LeaderboardScoreInternal.class);
		
		if( LocalStorage.needsImport("ga_leaderboards.bin") ) {
			GMSLocalBundle support = LocalStorage.getLocalBundle();
			this.importBundle(support);
			LocalStorage.markImported("ga_leaderboards.bin");
		}
	}

	@Override
	public Intent getAllLeaderboardsIntent(GoogleApiClient client) {
		String msg = "查看排行榜:\n别看了，只有你自己的数据！";
		return DialogIntentFactory.createDialogIntent(msg, true, -1, null);
	}

	@Override
	public Intent getLeaderboardIntent(GoogleApiClient client, String leaderboardId) {
		String msg = "查看排行榜:\n别看了，只有你自己的数据！";
		return DialogIntentFactory.createDialogIntent(msg, true, -1, null);
	}

	@Override
	public PendingResult loadLeaderboardMetadata(GoogleApiClient client, boolean forceReload) {
		List list = new ArrayList();
		
		for( int i = 0; i < this.metadataStore.getCount(); i++ ) {
			LeaderboardMetadataInternal obj = (LeaderboardMetadataInternal) this.metadataStore.get(i);
			LeaderboardEntity item = new LeaderboardEntity(this.findScore(obj.getLeaderboardId()), obj);
			list.add(item);
		}
		
		return new CompletedPendingResult(new com.lantevik.googleservices.LeaderboardMetadataResult(new LeaderboardBuffer(list)));
	}

	@Override
	public PendingResult loadLeaderboardMetadata(GoogleApiClient client, String leaderboardId,
			boolean forceReload) {
		List list = new ArrayList();
		
		for( int i = 0; i < this.metadataStore.getCount(); i++ ) {
			LeaderboardMetadataInternal obj = (LeaderboardMetadataInternal) this.metadataStore.get(i);
			if( TextUtils.equals(leaderboardId, obj.getLeaderboardId()) ) {
				LeaderboardEntity item = new LeaderboardEntity(this.findScore(obj.getLeaderboardId()), obj);
				list.add(item);
			}
		}
		
		return new CompletedPendingResult(new com.lantevik.googleservices.LeaderboardMetadataResult(new LeaderboardBuffer(list)));
	}

	@Override
	public PendingResult loadCurrentPlayerLeaderboardScore(GoogleApiClient client,
			String leaderboardId, int type, int collection) {
		LeaderboardScoreEntity score = this.findScore(leaderboardId);
		return new CompletedPendingResult(new PlayerScoreResult(score));
	}

	@Override
	public PendingResult loadTopScores(GoogleApiClient client, String leaderboardId, int type, int collection,
			int count) {
		List list = new ArrayList();
		LeaderboardScoreEntity score = this.findScore(leaderboardId);
		if( score != null ) {
			list.add(score);
		}
		return new CompletedPendingResult(new LeaderboardScoresResult(new LeaderboardEntity(), new LeaderboardScoreBuffer(list)));
	}

	@Override
	public PendingResult loadTopScores(GoogleApiClient client, String leaderboardId, int type, int collection,
			int count, boolean forceReload) {
		List list = new ArrayList();
		LeaderboardScoreEntity score = this.findScore(leaderboardId);
		if( score != null ) {
			list.add(score);
		}
		return new CompletedPendingResult(new LeaderboardScoresResult(new LeaderboardEntity(), new LeaderboardScoreBuffer(list)));
	}

	@Override
	public PendingResult loadPlayerCenteredScores(GoogleApiClient client, String leaderboardId, int type,
			int collection, int count) {
		List list = new ArrayList();
		LeaderboardScoreEntity score = this.findScore(leaderboardId);
		if( score != null ) {
			list.add(score);
		}
		
		return new CompletedPendingResult(new LeaderboardScoresResult(new LeaderboardEntity(), new LeaderboardScoreBuffer(list)));
	}

	@Override
	public PendingResult loadPlayerCenteredScores(GoogleApiClient client, String leaderboardId, int type,
			int collection, int count, boolean forceReload) {
		List list = new ArrayList();
		LeaderboardScoreEntity score = this.findScore(leaderboardId);
		if( score != null ) {
			list.add(score);
		}
		return new CompletedPendingResult(new LeaderboardScoresResult(new LeaderboardEntity(), new LeaderboardScoreBuffer(list)));
	}

	@Override
	public PendingResult loadMoreScores(GoogleApiClient client, LeaderboardScoreBuffer buffer, int maxResults,
			int pageDirection) {
		ArrayList list = new ArrayList();
		return new CompletedPendingResult(new LeaderboardScoresResult(new LeaderboardEntity(), new LeaderboardScoreBuffer(list)));
	}

	@Override
	public void submitScore(GoogleApiClient client, String leaderboardId, long score) {
		this.submitScoreImmediate(client, leaderboardId, score, null);
	}

	@Override
	public void submitScore(GoogleApiClient client, String leaderboardId, long score, String scoreTag) {
		this.submitScoreImmediate(client, leaderboardId, score, scoreTag);
	}

	@Override
	public PendingResult submitScoreImmediate(GoogleApiClient client, String leaderboardId, long score) {
		return this.submitScoreImmediate(client, leaderboardId, score, null);
	}

	@Override
	public PendingResult submitScoreImmediate(GoogleApiClient client, String leaderboardId, long score,
			String scoreTag) {
		boolean submitted = false;
		LeaderboardMetadataInternal metadata = this.findMetadata(leaderboardId);
		LeaderboardScoreEntity playerScore = this.findScore(leaderboardId);
		
		// Only a better score than the stored one replaces it; score order 1 means higher is better.
		if( playerScore == null ) {
			submitted = true;
		} else if( metadata.getScoreOrder() == 1 ) {
			submitted = score > playerScore.getRawScore();
		} else {
			submitted = score < playerScore.getRawScore();
		}
		
		if( submitted ) {
			LeaderboardScoreInternal data;
			if( playerScore == null ) {
				data = new LeaderboardScoreInternal();
				this.scoreStore.add(data);
			} else {
				data = playerScore.i;
			}
			
			data.setDisplayRank("第一名");
			data.setDisplayScore(Long.toString(score));
			data.setLeaderboardId(leaderboardId);
			data.setName(this.context.getPackageName());
			data.setRank(1L);
			data.setRawScore(score);
			data.setScoreTag(scoreTag);
			data.setTimestampMillis(System.currentTimeMillis());
			this.scoreStore.update();
		}
		
		ScoreSubmissionData.Result res =
				new ScoreSubmissionData.Result(score, Long.toString(score), scoreTag, submitted);
		return new CompletedPendingResult(new com.lantevik.googleservices.SubmitScoreResult(
				new ScoreSubmissionData(leaderboardId, PlayersImpl.currentPlayer.getPlayerId(), res)));
	}

	private LeaderboardMetadataInternal findMetadata(String id) {
		for( int i = 0; i < this.metadataStore.getCount(); i++ ) {
			if( TextUtils.equals(((LeaderboardMetadataInternal) this.metadataStore.get(i)).getLeaderboardId(), id) ) {
				return (LeaderboardMetadataInternal) this.metadataStore.get(i);
			}
		}
		return null;
	}
	
	private LeaderboardScoreEntity findScore(String id) {
		for( int i = 0; i < this.scoreStore.getCount(); i++ ) {
			if( TextUtils.equals(((LeaderboardScoreInternal) this.scoreStore.get(i)).getLeaderboardId(), id) ) {
				LeaderboardScoreEntity score = new LeaderboardScoreEntity(((LeaderboardScoreInternal) this.scoreStore.get(i)));
				return score;
			}
		}
		return null;
	}
	
	private void importBundle(GMSLocalBundle bundle) {
		LeaderboardMetadataInternal[] boards = bundle.getLeaderboards();
		if( boards != null ) {
			boolean flush = false;
			for( LeaderboardMetadataInternal board : boards ) {
				LeaderboardMetadataInternal internal = this.findMetadata(board.getLeaderboardId());
				if( internal == null ) {
					this.metadataStore.add(board);
					flush = true;
				} else {
					flush |= this.mergeMetadata(internal, board);
				}
			}
			
			if( flush ) {
				this.metadataStore.update();
			}
		}
	}
	
	private boolean mergeMetadata(LeaderboardMetadataInternal data, LeaderboardMetadataInternal data2) {
		boolean support = false;

		if (!TextUtils.equals(data.getDisplayName(), data2.getDisplayName())) {
			data.setDisplayName(data2.getDisplayName());
			support = true;
		}

		if (!TextUtils.equals(data.getIconImageUrl(), data2.getIconImageUrl())) {
			data.setIconImageUrl(data2.getIconImageUrl());
			support = true;
		}

		if (!TextUtils.equals(data.getName(), data2.getName())) {
			data.setName(data2.getName());
			support = true;
		}

		if (data.getScoreOrder() != data2.getScoreOrder()) {
			data.setScoreOrder(data2.getScoreOrder());
			support = true;
		}

		return support;
	}
	
}
